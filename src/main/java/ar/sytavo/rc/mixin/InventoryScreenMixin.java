package ar.sytavo.rc.mixin;

import ar.sytavo.rc.i.Modes;
import ar.sytavo.rc.i.OverlayToggle;
import ar.sytavo.rc.i.OverlayVisibility;
import ar.sytavo.rc.i.PinnedButtons;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds overlay widgets to the player inventory (its recipe-book toggle shifts the
 * whole window, so the overlays are re-synced every frame) plus a visibility toggle
 * button and an advanced-settings button.
 */
@Mixin(InventoryScreen.class)
public abstract class InventoryScreenMixin {

    @Unique private List<AbstractWidget> remnant$overlays;
    @Unique private AbstractWidget remnant$bookButton;
    @Unique private OverlayToggle remnant$visibility;
    @Unique private Button remnant$advanced;
    @Unique private int remnant$left;
    @Unique private int remnant$top;

    @Inject(method = "init", at = @At("TAIL"))
    private void remnant$init(CallbackInfo ci) {
        InventoryScreen self = (InventoryScreen) (Object) this;
        ContainerBoundsAccessor bounds = (ContainerBoundsAccessor) self;
        remnant$overlays = new ArrayList<>();
        remnant$left = Integer.MIN_VALUE;
        remnant$top  = Integer.MIN_VALUE;
        // find vanilla's recipe-book button
        remnant$bookButton = null;
        for (GuiEventListener child : ((ScreenChildrenAccessor) self).remnant$children()) {
            if (child instanceof ImageButton ib
                    && ib.getWidth() == 20 && ib.getHeight() == 18
                    && ib.getX() == bounds.remnant$leftPos() + 104) {
                remnant$bookButton = ib;
                break;
            }
        }
        // visibility toggle in the bottom-right corner
        remnant$visibility = new OverlayToggle(self.width - 22, self.height - 22);
        ((ScreenWidgetInvoker) self).remnant$addRenderableWidget(remnant$visibility);
        // Advanced settings toggle
        remnant$advanced = Button.builder(
                        Component.literal(Modes.isAdvanced() ? "A+" : "A"),
                        b -> { Modes.toggleAdvanced();
                               b.setMessage(Component.literal(Modes.isAdvanced() ? "A+" : "A")); })
                .bounds(self.width - 44, self.height - 22, 18, 18)
                .build();
        ((ScreenWidgetInvoker) self).remnant$addRenderableWidget(remnant$advanced);
        remnant$sync();
    }

    @Inject(method = "extractRenderState", at = @At("HEAD"))
    private void remnant$beforeRender(GuiGraphicsExtractor gfx, int mouseX, int mouseY,
                                      float partialTick, CallbackInfo ci) {
        remnant$sync();
    }

    /** After the recipe book toggles, re-apply the overlay visibility. */
    @Inject(method = "onRecipeBookButtonClick", at = @At("TAIL"))
    private void remnant$recipeToggle(CallbackInfo ci) {
        remnant$showOverlays();
    }

    @Unique
    private void remnant$sync() {
        if (remnant$overlays == null) return;
        InventoryScreen self = (InventoryScreen) (Object) this;
        ContainerBoundsAccessor bounds = (ContainerBoundsAccessor) self;
        ScreenWidgetInvoker invoker = (ScreenWidgetInvoker) self;
        int left = bounds.remnant$leftPos();
        int top  = bounds.remnant$topPos();
        if (left != remnant$left || top != remnant$top) {
            for (AbstractWidget w : remnant$overlays) invoker.remnant$removeWidget(w);
            remnant$overlays.clear();
            remnant$overlays.addAll(PinnedButtons.create(
                    self, left, top, bounds.remnant$imageWidth(), bounds.remnant$imageHeight()));
            for (AbstractWidget w : remnant$overlays) invoker.remnant$addRenderableWidget(w);
            remnant$left = left;
            remnant$top = top;
        }
        if (remnant$bookButton != null) {
            // Shrink the recipe-book button to 12x12 and move it unless Modes/OverlayVisibility disable the overlays.
            boolean vanilla = Modes.isHidden() || OverlayVisibility.isHidden() || OverlayVisibility.isRecipeBookOpen(self);
            remnant$bookButton.setSize(vanilla ? 20 : 12, vanilla ? 18 : 12);
            remnant$bookButton.setX(left + (vanilla ? 104 : 79));
            remnant$bookButton.setY(top + (vanilla ? 61 : 46));
        }
        if (remnant$visibility != null) {
            remnant$visibility.setX(self.width - 22);
            remnant$visibility.setY(self.height - 22);
        }
        if (remnant$advanced != null) {
            remnant$advanced.setX(self.width - 44);
            remnant$advanced.setY(self.height - 22);
        }
        remnant$showOverlays();
    }

    /** Overlays and the advanced button share one visibility; the visibility toggle follows Modes only. */
    @Unique
    private void remnant$showOverlays() {
        if (remnant$overlays == null) return;
        boolean show = !Modes.isHidden() && !OverlayVisibility.isHidden()
                && !OverlayVisibility.isRecipeBookOpen((InventoryScreen) (Object) this);
        for (AbstractWidget w : remnant$overlays) w.visible = show;
        if (remnant$visibility != null) remnant$visibility.visible = !Modes.isHidden();
        if (remnant$advanced != null) remnant$advanced.visible = show;
    }
}
