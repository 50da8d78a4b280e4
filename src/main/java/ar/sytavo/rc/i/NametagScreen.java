package ar.sytavo.rc.i;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public final class NametagScreen extends Screen {
	private static final int PANEL_WIDTH = 260;
	private static final int PANEL_HEIGHT = 150;
	
	private final Screen parent;
	private final StringBuilder input = new StringBuilder();
	private String status = "";
	
	public NametagScreen(Screen parent) {
		super(Component.literal("Nametag"));
		this.parent = parent;
		this.input.append(Nametag.get());
	}
	
	@Override
	protected void init() {
		int left = (this.width - PANEL_WIDTH) / 2;
		int top = (this.height - PANEL_HEIGHT) / 2;
		int buttonY = top + PANEL_HEIGHT - 30;
		int buttonWidth = 81;
		
		this.addRenderableWidget(Button.builder(Component.literal("Reset"), button -> {
			Nametag.clear();
			this.input.setLength(0);
			this.status = "Back to your own name.";
		}).bounds(left + 4, buttonY, buttonWidth, 20).build());
		
		this.addRenderableWidget(Button.builder(Component.literal("Confirm"), button -> this.confirm())
			.bounds(left + 8 + buttonWidth, buttonY, buttonWidth, 20).build());
		
		this.addRenderableWidget(Button.builder(Component.literal("Exit"),
			button -> this.minecraft.gui.setScreen(this.parent))
			.bounds(left + 12 + buttonWidth * 2, buttonY, buttonWidth, 20).build());
	}
	
	private void confirm() {
		String name = Nametag.clean(this.input.toString());
		if (name.length() < 3) {
			this.status = "Three letters at least.";
			return;
		}
		Nametag.set(name);
		this.status = "You are " + name + " now.";
	}
	
	@Override
	public boolean keyPressed(KeyEvent event) {
		int key = event.key();
		// 42 erases a character, 40 and 88 submit
		if (key == 42) {
			if (this.input.length() > 0) this.input.deleteCharAt(this.input.length() - 1);
			return true;
		}
		if (key == 40 || key == 88) {
			this.confirm();
			return true;
		}
		char ch = NametagKeys.charFor(key, event.hasShiftDown());
		if (ch != 0 && this.input.length() < 16) {
			this.input.append(ch);
			this.status = "";
			return true;
		}
		return super.keyPressed(event);
	}
	
	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks) {
		super.extractRenderState(graphics, mouseX, mouseY, partialTicks);
		
		int left = (this.width - PANEL_WIDTH) / 2;
		int top = (this.height - PANEL_HEIGHT) / 2;
		
		graphics.centeredText(this.font, "NAMETAG", this.width / 2, top + 10, 0xFFFFFFFF);
		graphics.centeredText(this.font, "The name you wear - any server, LAN or alone",
			this.width / 2, top + 24, 0xFF9A9AA8);
		graphics.centeredText(this.font, "Only you see it. Others still see your real name.",
			this.width / 2, top + 36, 0xFF6E6E7A);
		
		int fieldLeft = left + 20;
		int fieldTop = top + 58;
		int fieldWidth = PANEL_WIDTH - 40;
		graphics.fill(fieldLeft, fieldTop, fieldLeft + fieldWidth, fieldTop + 22, 0xFF101014);
		graphics.fill(fieldLeft, fieldTop, fieldLeft + fieldWidth, fieldTop + 1, 0x66FFFFFF);
		graphics.fill(fieldLeft, fieldTop + 21, fieldLeft + fieldWidth, fieldTop + 22, 0x33FFFFFF);
		
		boolean caret = (System.currentTimeMillis() / 500) % 2 == 0;
		String shown = this.input.length() == 0 && !caret ? "" : this.input.toString();
		graphics.text(this.font, shown + (caret ? "_" : ""), fieldLeft + 6, fieldTop + 7, 0xFFE6E6E6);
		if (this.input.length() == 0) {
			graphics.text(this.font, "type a name", fieldLeft + 6 + this.font.width(caret ? "_" : ""),
				fieldTop + 7, 0xFF5A5A66);
		}
		
		if (!this.status.isEmpty()) {
			graphics.centeredText(this.font, this.status, this.width / 2, fieldTop + 32, 0xFF8AD6FF);
		}
	}
	
	@Override
	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks) {
		graphics.fill(0, 0, this.width, this.height, 0x66101014);
		int left = (this.width - PANEL_WIDTH) / 2;
		int top = (this.height - PANEL_HEIGHT) / 2;
		graphics.fill(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0x8A1A1A20);
		graphics.fill(left, top, left + PANEL_WIDTH, top + 1, 0x66FFFFFF);
		graphics.fill(left, top, left + 1, top + PANEL_HEIGHT, 0x66FFFFFF);
		graphics.fill(left, top + PANEL_HEIGHT - 1, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0x59000000);
		graphics.fill(left + PANEL_WIDTH - 1, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0x59000000);
	}
	
	@Override
	public boolean isPauseScreen() { return false; }
}
