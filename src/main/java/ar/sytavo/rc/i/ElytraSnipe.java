package ar.sytavo.rc.i;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class ElytraSnipe {
	private ElytraSnipe() {}
	
	private static final int MAX_PRICE = 1_000_000;
	private static final long RETRY_DELAY_MS = 10_000L;
	
	private static boolean active;
	
	private static State state = State.IDLE;
	private static long nextAttemptTime;
	private static long stateStartTime;
	private static long suppressScreensUntil;
	private static int clickSlotIndex = -1;
	private static int bestPrice;
	private static int containerId = -1;
	private static boolean clicked;
	private static int confirmClicks;
	private static int ticksInState;
	
	enum State { IDLE, WAIT, CLICK, CONFIRM, CLOSE }
	
	public static boolean isActive() { return active; }
	
	public static boolean toggle() {
		if (active) {
			stop();
			return false;
		}
		if (!import_.new__2()) { import_.try2(); return false; }
		active = true;
		state = State.IDLE;
		nextAttemptTime = System.currentTimeMillis() + 800L;
		MainHud.show("Elytra snipe on", 1400L);
		return true;
	}
	
	public static void stop() {
		if (!active) return;
		active = false;
		suppressScreensUntil = 0L;
		state = State.IDLE;
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player != null) {
			try { minecraft.player.closeContainer(); } catch (Exception ignored) {}
		}
		MainHud.show("Elytra snipe off", 1200L);
	}
	
	public static boolean shouldSuppressScreen(Screen screen) {
		if (!active || screen == null) return false;
		if (screen instanceof InventoryScreen
			|| screen instanceof ChatScreen
			|| screen instanceof PauseScreen) {
			reset();
			return false;
		}
		if (System.currentTimeMillis() > suppressScreensUntil) return false;
		return screen instanceof AbstractContainerScreen<?>;
	}
	
	public static void tick(Minecraft minecraft) {
		if (!active) return;
		if (!import_.new__2() || minecraft.player == null || minecraft.level == null) {
			stop();
			return;
		}
		
		ticksInState++;
		
		if (PickaxeBot.isRunning()) {
			reset();
			return;
		}
		
		long now = System.currentTimeMillis();
		
		switch (state) {
			case IDLE -> {
				if (minecraft.gui.screen() != null) return;
				if (now < nextAttemptTime) return;
				
				if (!hasEmptyInventorySlot(minecraft)) {
					nextAttemptTime = now + RETRY_DELAY_MS;
					return;
				}
				
				try {
					minecraft.player.connection.sendCommand("ah search elytra");
				} catch (Exception e) {
					nextAttemptTime = now + RETRY_DELAY_MS;
					return;
				}
				
				suppressScreensUntil = now + 5000L;
				state = State.WAIT;
				stateStartTime = now;
				ticksInState = 0;
				clickSlotIndex = -1;
				clicked = false;
				confirmClicks = 0;
			}
			
			case WAIT -> {
				if (now - stateStartTime > 4500L) {
					closeMenu(minecraft);
					scheduleRetry(now);
					return;
				}
				
				AbstractContainerMenu menu = getOpenMenu(minecraft);
				if (menu == null) return;
				
				if (ticksInState < 6) return;
				
				Slot bestSlot = findBestElytra(minecraft, menu);
				if (bestSlot == null) {
					closeMenu(minecraft);
					scheduleRetry(now);
					return;
				}
				
				clickSlotIndex = bestSlot.index;
				containerId = menu.containerId;
				state = State.CLICK;
				ticksInState = 0;
			}
			
			case CLICK -> {
				AbstractContainerMenu menu = getOpenMenu(minecraft);
				if (menu == null) {
					if (ticksInState > 20) {
						closeMenu(minecraft);
						scheduleRetry(now);
					}
					return;
				}
				
				if (ticksInState < 2) return;
				
				clickSlot(minecraft, menu, clickSlotIndex);
				clicked = true;
				suppressScreensUntil = now + 4000L;
				
				state = State.CONFIRM;
				ticksInState = 0;
				stateStartTime = now;
			}
			
			case CONFIRM -> {
				if (now - stateStartTime > 4000L) {
					closeMenu(minecraft);
					scheduleRetry(now);
					return;
				}
				
				AbstractContainerMenu menu = getOpenMenu(minecraft);
				if (menu == null) {
					if (ticksInState > 12) {
						scheduleRetry(now);
					}
					return;
				}
				
				if (ticksInState < 3) return;
				
				int clicks = clickConfirm(minecraft, menu);
				confirmClicks++;
				
				if (clicks > 0 || confirmClicks >= 3) {
					suppressScreensUntil = now + 1500L;
					state = State.CLOSE;
					ticksInState = 0;
					MainHud.show("Elytra " + bestPrice + "$", 2200L);
				}
			}
			
			case CLOSE -> {
				closeMenu(minecraft);
				if (ticksInState > 4) {
					scheduleRetry(now);
				}
			}
		}
	}
	
	public static void render(GuiGraphicsExtractor graphics, Minecraft minecraft, int screenWidth) {
		if (!active) return;
		String text = "Elytra snipe";
		int width = minecraft.font.width(text);
		graphics.text(minecraft.font, text, screenWidth - width - 6, 26, 0xFFFFEE88, true);
	}
	
	private static void scheduleRetry(long now) {
		state = State.IDLE;
		suppressScreensUntil = 0L;
		nextAttemptTime = now + RETRY_DELAY_MS;
		clickSlotIndex = -1;
		clicked = false;
		confirmClicks = 0;
	}
	
	private static void reset() {
		suppressScreensUntil = 0L;
		state = State.IDLE;
		nextAttemptTime = System.currentTimeMillis() + RETRY_DELAY_MS;
	}
	
	private static void closeMenu(Minecraft minecraft) {
		try { minecraft.player.closeContainer(); } catch (Exception ignored) {}
		if (minecraft.gui.screen() instanceof AbstractContainerScreen<?>) {
			minecraft.gui.setScreen(null);
		}
	}
	
	private static AbstractContainerMenu getOpenMenu(Minecraft minecraft) {
		AbstractContainerMenu menu = minecraft.player.containerMenu;
		if (menu != null && menu != minecraft.player.inventoryMenu) return menu;
		return null;
	}
	
	private static Slot findBestElytra(Minecraft minecraft, AbstractContainerMenu menu) {
		Slot best = null;
		int bestPriceValue = Integer.MAX_VALUE;
		Inventory playerInv = minecraft.player.getInventory();
		// the last 36 slots belong to the player's inventory
		int auctionSlots = menu.slots.size() > 36 ? menu.slots.size() - 36 : menu.slots.size();
		for (int i = 0; i < auctionSlots; i++) {
			Slot slot = menu.slots.get(i);
			if (slot.container == playerInv) continue;
			ItemStack stack = slot.getItem();
			if (stack.isEmpty() || !stack.is(Items.ELYTRA)) continue;
			if (stack.is(Items.STAINED_GLASS_PANE.gray()) || stack.is(Items.STAINED_GLASS_PANE.black())) continue;
			
			Integer price = PickaxeBot.parseListPrice(PickaxeBot.getStackText(minecraft, stack));
			if (price == null || price >= MAX_PRICE) continue;
			
			if (price < bestPriceValue) {
				best = slot;
				bestPriceValue = price;
			}
		}
		if (best != null) bestPrice = bestPriceValue;
		return best;
	}
	
	private static int clickConfirm(Minecraft minecraft, AbstractContainerMenu menu) {
		int clicks = 0;
		int auctionSlots = menu.slots.size() > 36 ? menu.slots.size() - 36 : menu.slots.size();
		for (int i = 0; i < auctionSlots; i++) {
			Slot slot = menu.slots.get(i);
			ItemStack stack = slot.getItem();
			if (stack.isEmpty() || stack.is(Items.STAINED_GLASS_PANE.red())
				|| stack.is(Items.BARRIER)) continue;
			
			boolean isConfirm = stack.is(Items.STAINED_GLASS_PANE.lime())
				|| stack.is(Items.WOOL.lime())
				|| stack.is(Items.STAINED_GLASS_PANE.green())
				|| stack.is(Items.CONCRETE.lime())
				|| stack.is(Items.EMERALD)
				|| stack.is(Items.WOOL.green());
			
			String name = stack.getHoverName().getString().toLowerCase();
			if (isConfirm || name.contains("confirm") || name.contains("buy") || name.contains("yes")) {
				clickSlot(minecraft, menu, slot.index);
				clicks++;
				break;
			}
		}
		return clicks;
	}
	
	private static void clickSlot(Minecraft minecraft, AbstractContainerMenu menu, int slotIndex) {
		try {
			minecraft.gameMode.handleContainerInput(
				menu.containerId, slotIndex, 0, ContainerInput.PICKUP, minecraft.player);
		} catch (Exception ignored) {}
	}
	
	private static boolean hasEmptyInventorySlot(Minecraft minecraft) {
		for (int i = 0; i < 36; i++) {
			if (minecraft.player.getInventory().getItem(i).isEmpty()) return true;
		}
		return false;
	}
}
