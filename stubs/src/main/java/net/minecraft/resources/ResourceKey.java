// Stand-in for the host (Minecraft): a typed key into a registry.
package net.minecraft.resources;

public final class ResourceKey<T> {
    private final Identifier registry;
    private final Identifier id;

    private ResourceKey(Identifier registry, Identifier id) {
        this.registry = registry;
        this.id = id;
    }

    public static <T> ResourceKey<ResourceKey<T>> createRegistryKey(Identifier id) {
        return new ResourceKey<>(Identifier.withDefaultNamespace("root"), id);
    }

    public static <T> ResourceKey<T> create(ResourceKey<? extends ResourceKey<T>> registry, Identifier id) {
        return new ResourceKey<>(registry.id, id);
    }

    public Identifier identifier() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceKey<?> k && k.registry.equals(registry) && k.id.equals(id);
    }

    @Override
    public int hashCode() {
        return registry.hashCode() * 31 + id.hashCode();
    }

    @Override
    public String toString() {
        // Prints only the id; the game's key also names its registry.
        return id.toString();
    }
}
