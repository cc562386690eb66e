/*
 * Base display component that keeps an ordered list of aspect-ratio entries, each pairing an
 * AspectRatio with a display name, addressed by 1-based index. It maps between those indices and
 * aspect ratios to select, cycle, describe and report them. Adding an entry rebuilds the SDK
 * aspect-ratio list from the entries in order. Aspect ratios reported by the device are turned
 * into an index and pushed to the superclass. An aspect-ratio select event goes back through the
 * caller only when that index differs from the current selection. PIP position and PIP type cycle
 * are stored locally, and the other display operations are left abstract.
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

public abstract class ITGDisplayComponent extends DisplayComponentImpl implements IDisplayComponent

{	
	/**
	 * Holds ITGAspectRatioProperty entries; list slot i is reported everywhere as index i + 1.
	 */
	private final ArrayList _aspectprops = new ArrayList();

	public ITGDisplayComponent(IDisplayComponent caller)
	{
		super(caller);
		// The caller must also implement IDisplayComponent2, since select events are sent back
		// through it; otherwise this cast throws ClassCastException.
		setCaller((IDisplayComponent2) caller);
		// Clears any entries and pushes an empty list to the SDK.
		initialize();
	}
	
	public ITGDisplayComponent(IDisplayComponent caller, int index)
	{
		super(caller, index);
		setCaller((IDisplayComponent2) caller);
		initialize();
	}
	
	private int _PIPPosition;
	
	private int getAspectIndex()
	{
		return _aspectIndex;
	}

	private ArrayList getAspectprops()
	{
		return _aspectprops;
	}

	private AspectRatio getAspectRatioByIndex(int index)
	{
		// Index 1 maps to slot 0; zero, negative values or values past the size yield null.
		if ((index > 0) && (getAspectprops() != null) && (index <= getAspectprops().size()))
			return ((ITGAspectRatioProperty) getAspectprops().get(index - 1))._aspect;
		return null;
	}

	/**
	 * Current 1-based position used by cycleAspectRatio; reinitialize resets it to 1.
	 */
	private int _aspectIndex = 1;
	private IDisplayComponent2 _caller;

	private IDisplayComponent2 getCaller()
	{
		return _caller;
	}
	
	private int getIndexByAspectRatio(AspectRatio ar)
	{
		// Integer.MIN_VALUE means no match, including a null ratio or an empty list.
		if ((ar == null) || (getAspectprops() == null) || (getAspectprops().size()<=0))
		{
			return Integer.MIN_VALUE;
		}
		int size = getAspectprops().size();
		for (int i = 0; i < size; i++)
		{
			AspectRatio aspect = ((ITGAspectRatioProperty) getAspectprops().get(i))._aspect;
			if ((aspect != null) && aspect.equals(ar))
			{
				return (i + 1);
			}
		}
		return Integer.MIN_VALUE;
	}

	private void resetAspectRatioList()
	{
		if (getAspectprops() == null)
			return;
		int size = getAspectprops().size();
		ArrayList list = new ArrayList(size == 0 ? 1 : size);
		for (int i = 0; i < size; i++)
		{
			ITGAspectRatioProperty prop = (ITGAspectRatioProperty) getAspectprops().get(i);
			// Null entries are skipped, so the SDK list can be shorter than the entry list and its
			// positions can then differ from the 1-based indices.
			if (prop != null)
			{
				list.add(prop._aspect);
			}
		}
		setAspectRatioList(list);
	}

	private void setAspectIndex(int aspectIndex)
	{
		_aspectIndex = aspectIndex;
	}

	private void setAspectRatioIndexByAspectRatio(AspectRatio aspectRatio)
	{
		if (getAspectprops() != null)
		{
			int size = getAspectprops().size();
			for (int i = 0; i < size; i++)
			{
				ITGAspectRatioProperty prop = (ITGAspectRatioProperty) getAspectprops().get(i);
				// The first entry with an equal aspect wins; with no match the index stays
				// unchanged.
				if ((prop != null) && prop._aspect.equals(aspectRatio))
				{
					setAspectIndex(i + 1);
					break;
				}
			}
		}
	}

	private void setCaller(IDisplayComponent2 caller)
	{
		_caller = caller;
	}

	public void addAspectRatioProperty(AspectRatio aspect, String displayName)
	{
		if (getAspectprops() != null)
		{
			getAspectprops().add(new ITGAspectRatioProperty(aspect, displayName));
			resetAspectRatioList();
		}
	}

	public void cycleAspectRatio()
	{
		if (!((getAspectprops() == null) || (getAspectprops().size()<=0)))
		{
			// With three entries, index 3 advances to 4, exceeds the size, wraps to 1, and entry 1
			// is selected.
			setAspectIndex(getAspectIndex() + 1);
			if (getAspectIndex() > getAspectprops().size())
				setAspectIndex( 1);
			// A null entry stops the cycle without selecting anything, although the index has
			// already moved.
			if (getAspectprops().get(getAspectIndex() - 1) == null)
				return;
			setAspectRatioSelect( getAspectIndex() );
		}
	}

	public abstract void cyclePIPPosition();

	public int getAspectRatioCount()
	{
		return getAspectprops() == null ? 0 : getAspectprops().size();
	}

	public String getAspectRationPropertyDisplayName(int index)
	{
		if ((getAspectprops() == null) || (getAspectprops().size()<=0) || (index<=0) || (index > getAspectprops().size()))
			return null;
		ITGAspectRatioProperty prop = (ITGAspectRatioProperty) getAspectprops().get(index - 1);
		return prop != null ? prop._displayName : null;
	}
	
	public String[] getAspectRatioProperties()
	{
		if ((getAspectprops() == null) || (getAspectprops().size()<=0))
			return new String[] { "" };
		int size = getAspectprops().size();
		String[] props = new String[size];
		for (int i = 0; i < size; i++)
		{
			ITGAspectRatioProperty prop = (ITGAspectRatioProperty) getAspectprops().get(i);

			if (prop != null)
				props[i] = new StringBuffer(String.valueOf(i + 1)).append(",").append(prop).toString();
		}
		return props;
	}
	
	public String getAspectRatioProperty(int index)
	{
		if ((getAspectprops() == null) || (getAspectprops().size()<=0) || (index<=0) || (index > getAspectprops().size()))
			return "";
		ITGAspectRatioProperty prop = (ITGAspectRatioProperty) getAspectprops().get(index - 1);
		String props = prop != null ? new StringBuffer(String.valueOf(index)).append(",").append(prop).toString() : "";
		return props;
	}
	
	public AspectRatio getAspectRatioPropertyAspect(int index)
	{
		if ((getAspectprops() == null) || (getAspectprops().size()<=0) || (index<=0) || (index > getAspectprops().size()))
			return null;
		ITGAspectRatioProperty prop = (ITGAspectRatioProperty) getAspectprops().get(index - 1);
		return prop != null ? prop._aspect : null;
	}
	
	public int getAspectRatioSelect()
	{
		if (getAspectprops() == null)
			return Integer.MIN_VALUE;
		// Matches entries against the superclass's current aspect ratio, not against _aspectIndex.
		AspectRatio ar = getAspectRatio();
		for (int i = 0, size = getAspectprops().size(); i < size; i++)
		{
			ITGAspectRatioProperty prop = (ITGAspectRatioProperty) getAspectprops().get(i);
			if ((prop != null) && prop._aspect.equals(ar))
				return i + 1;
		}

		return Integer.MIN_VALUE;
	}
	
	public int getPIPPosition()
	{
		return _PIPPosition;
	}
	
	private int _PIPTypeCycle; 
	
	public int getPIPTypeCycle()
	{
		return _PIPTypeCycle;
	}
	
	public void initialize()
	{
		if (getAspectprops() != null)
			getAspectprops().clear();
		resetAspectRatioList();
	}
	
	public void refresh()
	{
		super.refresh();
	}
	
	public void reinitialize()
	{
		setAspectIndex(1);
		super.reinitialize();
	}
	
	public abstract void setActiveWindow(MultiScreenSelect window);
	
	public void setAspectRatio(AspectRatio aspectRatio)
	{
		// Only records the matching position; it neither calls the superclass nor raises an event.
		setAspectRatioIndexByAspectRatio(aspectRatio);
	}
	
	public void setAspectRatioProperty(int index, AspectRatio aspect,  String displayName)
	{
		if ((getAspectprops() == null) || (getAspectprops().size()<=0) || (index<=0) || (index > getAspectprops().size()))
		{
			return;
		}
		ITGAspectRatioProperty prop = (ITGAspectRatioProperty) getAspectprops().get(index - 1);
		// The entry is changed in place and the SDK list is not rebuilt, so it keeps the old
		// aspect until another entry is added.
		if (prop != null)
		{
			prop._aspect = aspect;
			prop._displayName = displayName;
		}
	}
	
	public void setAspectRatioSelect(int index)
	{
		if ((getAspectprops() == null) || (getAspectprops().size()<=0) || (index<=0) || (index > getAspectprops().size()))
		{
			return;
		}
		ITGAspectRatioProperty prop = (ITGAspectRatioProperty) getAspectprops().get(index - 1);
		if (prop != null)
		{
			setAspectRatio(prop._aspect);
		}
	}
	
	public abstract void setFreezeOn(boolean state);
	
	public abstract void setPictureMuteOn(boolean state);
	
	public abstract void setPIPOn(boolean state);
	
	public void setPIPPosition(int pIPPosition)
	{
		_PIPPosition = pIPPosition;	
	}
	
	public void setPIPTypeCycle(int pIPTypeCycle)
	{
		_PIPTypeCycle = pIPTypeCycle;
	}
	
	public abstract void setVideoType(VideoType videoType);
	
	public abstract void swapPIP();
	
	public void updateAspectRatio(AspectRatio ar)
	{
		// Without a caller there is no event target, so device updates are ignored.
		if (getCaller() == null)
			return;
		int index = getIndexByAspectRatio(ar);
		// If the ratio is found at index 2 while the selection reports 1, the superclass is
		// updated and an event carries 2. If the selection already reports 2, nothing happens, so
		// repeated reports raise no duplicate events.
		if ((index > 0) && (index != getAspectRatioSelect()))
		{
			super.updateAspectRatio(ar);
			super.updateAspectRatioSelect(index);
			
			getCaller().processAspectRatioSelectEvent(new DisplayComponentEvent(getCaller(), index, getDisplayComponentIndex()));
		}
	}

	public void updateAspectRatioSelect(int index)
	{
		AspectRatio aspect = getAspectRatioByIndex(index);
		if (aspect != null)
			updateAspectRatio(aspect);
	}
	
	public void updatePIP(boolean state)
	{
		if (!state)
		{
			// Turning PIP off resets the PIP type cycle to 0 before the superclass is told.
			setPIPTypeCycle(0);
		}
		super.updatePIPOn(state);
	}
		
	public void updatePIPPosition(int position)
	{
		setPIPPosition(position);
	}
}
