/*
 * Keeps a 1-based list of aspect-ratio properties (an aspect plus a display name) and translates
 * between list positions, AspectRatio values and the aspect list held by the base class. Adding a
 * property rebuilds that base list; selecting or cycling turns a position into an aspect and calls
 * setAspectRatio, which here only moves the private cursor. Aspect changes reported through
 * updateAspectRatio are pushed to the base class and raised as a select event on the caller.
 * Lookups that find nothing return Integer.MIN_VALUE or null. Picture and PIP commands are left to
 * subclasses, and the PIP position and type cycle are only stored.
 */
package com.evvato.itgCommon.duetComponents.display;

import com.evvato.duet.devicesdk.component.DisplayComponentEvent;
import com.evvato.duet.devicesdk.component.DisplayComponentImpl;
import com.evvato.duet.devicesdk.component.IDisplayComponent;
import com.evvato.duet.devicesdk.component.IDisplayComponent2;
import com.evvato.duet.devicesdk.type.AspectRatio;
import com.evvato.duet.devicesdk.type.MultiScreenSelect;
import com.evvato.duet.devicesdk.type.VideoType;

import java.util.ArrayList;

public abstract class ITGDisplayComponent extends DisplayComponentImpl implements IDisplayComponent{
	
	/**
	 * 1-based cursor into _aspectprops used by cycleAspectRatio; reinitialize puts it back on the
	 * first entry.
	 */
	private int _aspectIndex = 1;
	/**
	 * Position i holds the entry for index i+1. The field is final and set here, so getAspectprops
	 * never returns null.
	 */
	private final ArrayList _aspectprops = new ArrayList();
	private IDisplayComponent2 _caller;
	private int _PIPPosition;
	private int _PIPTypeCycle;
	
	public ITGDisplayComponent(IDisplayComponent caller) {
		super(caller);
		// The cast throws ClassCastException if the caller is not an IDisplayComponent2, so
		// construction fails for such callers.
		this.setCaller((IDisplayComponent2)caller);
		initialize();
	}
	
	public ITGDisplayComponent(IDisplayComponent caller, int index) {
		super(caller, index);
		this.setCaller((IDisplayComponent2)caller);
		initialize(); 
	}

	@Override
	public void reinitialize() {
		// The cursor is reset before the base class reinitializes.
		this.setAspectIndex(1);
		super.reinitialize();
	}
	
	/**
	 *  
	 * 	adds the property and synchs the aspect ratio list.
	 *  
	 **/
	@Override
	public void addAspectRatioProperty(AspectRatio aspect, String displayName) {
		if(this.getAspectprops()!=null){
			this.getAspectprops().add(new ITGAspectRatioProperty(aspect, displayName));
			// The base class list is rebuilt after every add so its order matches the 1-based
			// indexes used here.
			this.resetAspectRatioList();
		}
	}
	
	/**
	 *  
	 * 	cycles AspectRatio
	 *  
	 **/
	@Override
	public void cycleAspectRatio()  {
	if(this.getAspectprops()!=null && this.getAspectprops().size() > 0){
		// Wraps past the end: with 3 entries and the cursor on 3, it becomes 4, exceeds the size
		// and returns to 1. Unless a subclass overrides setAspectRatio, cycling only moves the
		// cursor and sends nothing to the caller; with duplicate aspects, e.g. [A, B, A], stepping
		// to 3 selects A and the cursor falls back to 1.
		this.setAspectIndex(this.getAspectIndex() + 1);
		if (this.getAspectIndex() > this.getAspectprops().size()){
			this.setAspectIndex(1);
		}
		
		if(this.getAspectprops().get(this.getAspectIndex() - 1) != null){ 
			this.setAspectRatioSelect(this.getAspectIndex());
		}
	  }
	}
	
	@Override
	public void updateAspectRatio(AspectRatio ar) {
		// Without a caller no select event can be raised, so the update is dropped entirely.
		if(this.getCaller() == null) return;
		
		int index = this.getIndexByAspectRatio(ar);
		// Example: list [A, B], current aspect A (select 1), device reports B: index 2 differs, so
		// the base aspect and select are updated and the event carries 2. An aspect not in the
		// list yields Integer.MIN_VALUE and is ignored, as is a repeat of the current aspect.
		if((index > 0) && (index != this.getAspectRatioSelect())){
			super.updateAspectRatio(ar);
			super.updateAspectRatioSelect(index);
			this.getCaller().processAspectRatioSelectEvent(new DisplayComponentEvent(this.getCaller(), index, this.getDisplayComponentIndex()));
		}		
	}
		
	/**
	 *  
	 * 	Gets Aspect Ratio Count
	 *  
	 **/
	@Override
	public int getAspectRatioCount() {
		if(this.getAspectprops()!=null){
			return this.getAspectprops().size();
		}
		return 0;
	}	

	/**
	 *  
	 * 	gets the aspectProperty.displayName for the given index
	 *  
	 **/
	@Override
	public String getAspectRationPropertyDisplayName(int arIndex) {
		String disp = null;
		
		if(this.getAspectprops()!=null && this.getAspectprops().size() > 0){
			// Index is 1-based; 0, negatives, values past the size or an empty list all return
			// null.
			if((arIndex > 0) && (arIndex <= this.getAspectprops().size())){
				ITGAspectRatioProperty arp = (ITGAspectRatioProperty)this.getAspectprops().get(arIndex-1);
				if (arp != null)
					disp = arp._displayName;
			}
		}
		
		return disp;
	}	

	/**
	 *  
	 * 	Gets Aspect Ratio Property ToString String Array
	 *  
	 **/
	@Override
	public String[] getAspectRatioProperties() {
		String[] props;

		// Each entry is rendered as "position,toString()", e.g. the second entry becomes "2,"
		// followed by its text. A null entry leaves its slot null.
		if(this.getAspectprops()!=null && this.getAspectprops().size() > 0){
			int size = this.getAspectprops().size();
			props = new String[size];
			for(int i=0;i<size;i++){
				ITGAspectRatioProperty arp = (ITGAspectRatioProperty)this.getAspectprops().get(i);
				if (arp != null)
					props[i] = new StringBuffer((String.valueOf(i + 1))).append(",").append(arp).toString();
			}
		}else{
			// An empty list still yields a one-element array holding "".
			props = new String[1];
			props[0] = "";
		}
		 
		return props;
	}
	
	/**
	 *  
	 * 	gets the aspectProperty's ToString() for the given index
	 *  
	 **/
	@Override
	public String getAspectRatioProperty(int arIndex) {
		// Unlike the display-name getter, out-of-range or empty cases return "" rather than null.
		String prop = "";

		if(this.getAspectprops()!=null && this.getAspectprops().size() > 0){
			if((arIndex > 0) && (arIndex <=this.getAspectprops().size())){
				ITGAspectRatioProperty arp = (ITGAspectRatioProperty)this.getAspectprops().get(arIndex-1);
				if(arp != null){
					prop = new StringBuffer((String.valueOf(arIndex))).append(",").append(arp).toString();
				}
			}
		}
		
		return prop;
	}		

	/**
	 *  
	 * 	gets the aspectProperty.aspect for the given index
	 *  
	 **/
	@Override
	public AspectRatio getAspectRatioPropertyAspect(int arIndex) {
		// Returns null for an index outside 1..size.
		AspectRatio aspect = null;

		if(this.getAspectprops()!=null && this.getAspectprops().size() > 0){
			if((arIndex > 0) && (arIndex <=this.getAspectprops().size())){
				ITGAspectRatioProperty arp = (ITGAspectRatioProperty)this.getAspectprops().get(arIndex-1);
				if(arp != null){
					aspect = arp._aspect;
				}
			}
		}
		
		return aspect;
	}
	
	/**
	 *  
	 * 	gets AspectRatioSelect
	 *  
	 **/
	@Override
	public int getAspectRatioSelect() {
		if(this.getAspectprops()!=null){
			//if the display has the aspect ratio try to return the select value otherwise return the min value.
			AspectRatio ar = this.getAspectRatio();
			int size = this.getAspectprops().size();
			for(int i=0;i<size;i++){
				ITGAspectRatioProperty arp = (ITGAspectRatioProperty)this.getAspectprops().get(i);
				if((arp != null) && arp._aspect.equals(ar)){
					return i+1;
				}
			}
			return Integer.MIN_VALUE;
		}
		return Integer.MIN_VALUE;
	}
	
	@Override
	public void initialize() {
		// Clearing and then rebuilding leaves the base class with an empty aspect list.
		if(this.getAspectprops()!=null) this.getAspectprops().clear();
		this.resetAspectRatioList();
	}
	
	@Override
	public void refresh() {
		super.refresh();
	}
	
	@Override
	public void setAspectRatio(AspectRatio aspectRatio) {
		// Only moves the cursor to the first entry whose aspect equals the argument; with no match
		// the cursor is unchanged and nothing else is updated here.
		this.setAspectRatioIndexByAspectRatio(aspectRatio);
	}


	/**
	 *  
	 * 	sets AspectRatioProperty Aspect and displayName with index, AspectRatio and DisplayName  (Must call setAspectRatio after using this method)
	 *  
	 **/
	@Override
	public void setAspectRatioProperty(int arIndex, AspectRatio aspect, String displayName) {
		// Overwrites the entry in place and does not call resetAspectRatioList, so the base class
		// list is not rebuilt here.
		if(this.getAspectprops()!=null && this.getAspectprops().size() > 0){
			if((arIndex > 0) && (arIndex <=this.getAspectprops().size())){
				ITGAspectRatioProperty arp = (ITGAspectRatioProperty)this.getAspectprops().get(arIndex-1);
				if(arp != null){
					arp._aspect = aspect;
					arp._displayName = displayName;
				}
			}
		}
	}

	/**
	 *  
	 * 	sets AspectRatioSelect to the aspect ratio at index.
	 *  
	 **/
	@Override
	public void setAspectRatioSelect(int index) {
		// Converts the 1-based index to its aspect and routes it through setAspectRatio;
		// out-of-range indexes are ignored.
		if(this.getAspectprops()!=null && this.getAspectprops().size() > 0){
			if((index > 0)&&(index <= this.getAspectprops().size())){
				ITGAspectRatioProperty arp = (ITGAspectRatioProperty)this.getAspectprops().get(index-1);
				if(arp != null){
					this.setAspectRatio(arp._aspect);
				}
			}
		}
	}
	
	/**
	 *  
	 * 	updates AspectRatioSelect, synchs both the Duet and Module value at index.
	 *  
	 **/
	@Override
	public void updateAspectRatioSelect(int index) {
		// An index outside 1..size gives null and nothing happens; otherwise updateAspectRatio
		// decides whether an event is raised.
		AspectRatio aspect = this.getAspectRatioByIndex(index);
		if(aspect != null) this.updateAspectRatio(aspect);
	}	
	
	@Override
	public abstract void setVideoType(VideoType vType);
	@Override
	public abstract void setPIPOn(boolean pipOn);
	@Override
	public abstract void swapPIP();
	@Override
	public abstract void cyclePIPPosition();
	@Override
	public abstract void setActiveWindow(MultiScreenSelect activeWindow);
	@Override
	public abstract void setPictureMuteOn(boolean pictureMuteOn);
	@Override
	public abstract void setFreezeOn(boolean forceSet);

	private int getAspectIndex() {
		return _aspectIndex;
	}

	private void setAspectIndex(int aspectIndex) {
		this._aspectIndex = aspectIndex;
	}
		
	private ArrayList getAspectprops() {
		return this._aspectprops;
	}

	private void setAspectRatioIndexByAspectRatio(
			AspectRatio aspectRatio) {
		if(this.getAspectprops()!=null){
			int size = this.getAspectprops().size();
			for(int i=0;i<size;i++){
				ITGAspectRatioProperty arp = (ITGAspectRatioProperty)this.getAspectprops().get(i);
				// The loop breaks on the first match, so with duplicate aspects the cursor lands
				// on the earliest one.
				if((arp != null) && arp._aspect.equals(aspectRatio)){
					setAspectIndex(i+1);
					break;
				}
			}
		}
	}

	private AspectRatio getAspectRatioByIndex(int index){
		// Index is 1-based: 1 maps to list element 0; anything outside 1..size returns null.
		if((index > 0)&&(this.getAspectprops()!=null) && (index <= this.getAspectprops().size())){
			ITGAspectRatioProperty arp = (ITGAspectRatioProperty)this.getAspectprops().get(index-1);
			return arp._aspect;
		}
		return null;
	}	
	private int getIndexByAspectRatio(AspectRatio ar){
		// A null argument, an empty list and no match all give Integer.MIN_VALUE, which callers
		// reject by testing for a positive index.
		if((ar != null)&&(this.getAspectprops()!=null && this.getAspectprops().size() > 0)){
			for(int i = 0; i < this.getAspectprops().size(); i++){
				ITGAspectRatioProperty arp = (ITGAspectRatioProperty)this.getAspectprops().get(i);
				AspectRatio arFromList = arp._aspect;
				if((arFromList != null) && arFromList.equals(ar)){
					return i+1;
				}					
			}
			return Integer.MIN_VALUE;
		}
		return Integer.MIN_VALUE;
	}	

	private void resetAspectRatioList() {		
		if(this.getAspectprops()!=null){
			int size = this.getAspectprops().size();
			// Capacity is the list size with a floor of 1; the new list holds the aspects in the
			// same order as the properties.
			ArrayList aspectRatioList = new ArrayList(size==0?1:size);
			for(int i=0;i<size;i++){
				ITGAspectRatioProperty arp = (ITGAspectRatioProperty)this.getAspectprops().get(i);
				if (arp != null) {
					aspectRatioList.add(arp._aspect);
				}
			}
			this.setAspectRatioList(aspectRatioList);
		}
	}	

	private IDisplayComponent2 getCaller() {
		return this._caller;
	}

	private void setCaller(IDisplayComponent2 caller) {
		this._caller = caller;
	}

	public void updatePIP(boolean on) {
		// Switching PIP off resets the type cycle to 0 before the state goes to the base class;
		// switching on leaves the cycle as it was.
		if(on != true){
			this.setPIPTypeCycle(0);
		}
		super.updatePIPOn(on);
	}

	public void updatePIPPosition(int posistion) {
		// Only records the position; nothing is sent to the device here.
		this.setPIPPosition(posistion);
	}

	public int getPIPPosition() {
		return _PIPPosition;
	}

	public void setPIPPosition(int pIPPosition) {
		_PIPPosition = pIPPosition;
	}

	public int getPIPTypeCycle() {
		return _PIPTypeCycle;
	}

	public void setPIPTypeCycle(int pIPTypeCycle) {
		_PIPTypeCycle = pIPTypeCycle;
	}
}
