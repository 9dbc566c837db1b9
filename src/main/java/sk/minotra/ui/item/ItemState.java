package sk.minotra.ui.item;

import sk.minotra.ui.Widget;

/**
 * The event a widget sends: its state, the key code and game action (-1 until assigned), and the
 * pointer's left and top (0 until assigned).
 */
public final class ItemState {
	private Widget entity;
	private int keyCode = -1, gameAction = -1, left, top;
	private short state;
	
	public ItemState(Widget entity, short state) {
		this.entity = entity;
		this.state = state;
	}
	
	public final Widget getEntity() {
		return entity;
	}
	
	public final void setKeyCode(int keyCode) {
		this.keyCode = keyCode;
	}
	
	public final void setState(short state) {
		this.state = state;
	}
	
	public final short getState() {
		return state;
	}
	
	public final void setGameAction(int gameAction) {
		this.gameAction = gameAction;
	}
	
	public final int getKeyCode() {
		return keyCode;
	}
	
	public final void setLeft(int left) {
		this.left = left;
	}
	
	public final int getGameAction() {
		return gameAction;
	}
	
	public final void setTop(int top) {
		this.top = top;
	}
	
	public final int getLeft() {
		return left;
	}
	
	public final int getTop() {
		return top;
	}
}
