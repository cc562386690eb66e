/*
 * Keeps two 1-based lists for a tuner station component: tuner bands with display names, and named
 * tuner property values. Adding a band rebuilds the inherited tuner band list through
 * setTunerBandList. bandIndex records the current band's 1-based position. cycleBand advances that
 * position with wrap-around and then resolves it again through setBand. The string getters format
 * entries as "index,displayName,value", and most of them report empty or zero results while caller
 * is null.
 */
package com.evvato.itgCommon.duetComponents.tunerStation;

import com.evvato.duet.devicesdk.component.ITunerStationComponent;
import com.evvato.duet.devicesdk.component.ITunerStationComponent3;
import com.evvato.duet.devicesdk.component.TunerStationComponentImpl;
import com.evvato.duet.devicesdk.type.TunerBand;

import java.util.ArrayList;

public class TunerStationComponent extends TunerStationComponentImpl {
	
	/**
	 * 1-based position of the current band in bandprops; 1 is also the reset value used by
	 * reinitialize.
	 */
	private int					bandIndex	= 1;
	private ArrayList			bandprops 	= new ArrayList();
	/**
	 * Null is the only value that makes the count and string getters return empty results; the
	 * constructor always assigns it.
	 */
	private ITunerStationComponent3	caller		= null;
	private ArrayList			tunerprops	= new ArrayList();
	
	public TunerStationComponent(ITunerStationComponent component)
	{
		this(component, 1);
	}
	
	public TunerStationComponent(ITunerStationComponent component, int index)
	{
		super(component, index);
		
		// The cast throws ClassCastException unless the component also implements
		// ITunerStationComponent3.
		caller = (ITunerStationComponent3)component;
		
		// Clears both lists and pushes an empty band list to the base class, so a new instance
		// starts with no bands.
		this.initialize();
	}
	
	
	/**
	 * Copies only the TunerBand of each entry, in list order, and hands the list to the inherited
	 * setTunerBandList. An empty bandprops still sends an empty list, built with capacity 1.
	 */
	private void resetTunerBandList()
	{
		if ( bandprops != null )
		{
			int size = bandprops.size();
			ArrayList bl = new ArrayList(size == 0 ? 1 : size);
			for ( int i = 0; i < size; i++ )
			{
				TunerBandProperty tprop;
				tprop = (TunerBandProperty)bandprops.get(i);
				if ( tprop != null )
					bl.add(tprop.band);
			}
			this.setTunerBandList(bl);
		}
	}
	
	/**
	 * Leaves bandIndex unchanged when no entry holds tb; when several match, the first one wins.
	 */
	private void setTunerBandIndexByBand(TunerBand tb)
	{
		if ( bandprops != null )
		{
			int size = bandprops.size();
			for ( int i = 0; i < size; i++ )
			{
				TunerBandProperty bprop;
				bprop = (TunerBandProperty)bandprops.get(i);
				if ( bprop != null && bprop.band.equals(tb) )
				{
					bandIndex = i+1;
					break;
				}
			}
		}
	}
	

	
	
	/**
	 * Each call appends one entry and re-sends the whole band list, so duplicates are kept and get
	 * separate indices.
	 */
	public void addTunerBandProperty(TunerBand tb, String dname)
	{
		if ( bandprops != null )
		{
			bandprops.add(new TunerBandProperty(tb, dname));
			this.resetTunerBandList();
		}
	}
	
	public void addTunerComponentProperty(String val, String dname)
	{
		if ( tunerprops != null )
			tunerprops.add(new TunerComponentProperty(val, dname));
	}
	
	
	/**
	 * Does nothing when there are no bands. The new position is passed through setBand, which
	 * searches by band, so a duplicate band moves bandIndex back to that band's first occurrence.
	 */
	public void cycleBand()
	{
		if ( bandprops != null && bandprops.size() > 0 )
		{
			++bandIndex;
			// Wraps past the end, e.g. with 3 bands: index 3 becomes 4, which is greater than 3,
			// so it resets to 1.
			if ( bandIndex > bandprops.size() )
				bandIndex = 1;
			TunerBandProperty tbp = (TunerBandProperty)bandprops.get(bandIndex-1);
			if ( tbp != null )
				setBand(tbp.band);
		}
	}
	
	
	/**
	 * Returns a one-element array holding "" rather than an empty array when there is nothing to
	 * list. Element i holds position i+1, e.g. the second entry reads "2,<displayName>,<band
	 * name>".
	 */
	public String[] getTunerBandProperties()
	{
		if ( caller == null || bandprops == null || bandprops.size() <= 0 )
			return new String[]{""};
		
		int size = bandprops.size();
		String[] tarr = new String[size];
		
		for ( int i = 0; i < size; i++ )
		{
			TunerBandProperty tprop;
			tprop = (TunerBandProperty)bandprops.get(i);
			if ( tprop != null )
				tarr[i] = new StringBuffer().append(i+1).append(",").append(tprop).toString();
		}
		
		return tarr;
	}
	
	/**
	 * Returns "" for index 0, negative values or positions past the end, as well as for an empty
	 * list or null caller.
	 */
	public String getTunerBandProperty(int index)
	{
		if ( caller != null && bandprops != null && bandprops.size() > 0 && index > 0 && index <= bandprops.size() )
		{
			TunerBandProperty tprop;
			tprop = (TunerBandProperty)bandprops.get(index-1);
			if ( tprop != null )
				return new StringBuffer().append(index).append(",").append(tprop).toString();
		}
		return "";
	}
	
	/**
	 * Unlike the string getters, this ignores caller and returns null rather than "" when the
	 * index is out of range.
	 */
	public TunerBand getTunerBandPropertyBand(int index)
	{
		TunerBand tb = null;
		
		if ( bandprops != null && bandprops.size() > 0 && index > 0 && index <= bandprops.size() )
		{
			TunerBandProperty tprop;
			tprop = (TunerBandProperty)bandprops.get(index-1);
			if ( tprop != null )
				tb = tprop.band;
		}
		
		return tb;
	}
	
	/**
	 * Reports 0 while caller is null even if bands were added.
	 */
	public int getTunerBandPropertyCount()
	{
		return caller == null || bandprops == null ? 0 : bandprops.size();
	}
	
	public String getTunerBandPropertyDisplayName(int index)
	{
		String dname = null;
		
		if ( bandprops != null && bandprops.size() > 0 && index > 0 && index <= bandprops.size() )
		{
			TunerBandProperty tprop;
			tprop = (TunerBandProperty)bandprops.get(index-1);
			if ( tprop != null )
				dname = tprop.displayName;
		}
		
		return dname;
	}
	
	
	public String[] getTunerComponentProperties()
	{
		if ( caller == null || tunerprops == null || tunerprops.size() <= 0 )
			return new String[]{""};
		
		int size = tunerprops.size();
		String[] tarr = new String[size];
		
		for ( int i = 0; i < size; i++ )
		{
			TunerComponentProperty tprop;
			tprop = (TunerComponentProperty)tunerprops.get(i);
			if ( tprop != null )
				tarr[i] = new StringBuffer().append(i+1).append(",").append(tprop).toString();
		}
		
		return tarr;
	}
	
	public String getTunerComponentProperty(int index)
	{
		if ( caller != null && tunerprops != null && tunerprops.size() > 0 && index > 0 && index <= tunerprops.size() )
		{
			TunerComponentProperty tprop;
			tprop = (TunerComponentProperty)tunerprops.get(index-1);
			if ( tprop != null )
				return new StringBuffer().append(index).append(",").append(tprop).toString();
		}
		return "";
	}
	
	public int getTunerComponentPropertyCount()
	{
		return caller == null || tunerprops == null ? 0 : tunerprops.size();
	}
	
	public String getTunerComponentPropertyDisplayName(int index)
	{
		String dname = null;
		
		if ( tunerprops != null && tunerprops.size() > 0 && index > 0 && index <= tunerprops.size() )
		{
			TunerComponentProperty tprop;
			tprop = (TunerComponentProperty)tunerprops.get(index-1);
			if ( tprop != null )
				dname = tprop.displayName;
		}
		
		return dname;
	}
	
	public String getTunerComponentPropertyValue(int index)
	{
		String val = null;
		
		if ( tunerprops != null && tunerprops.size() > 0 && index > 0 && index <= tunerprops.size() )
		{
			TunerComponentProperty tprop;
			tprop = (TunerComponentProperty)tunerprops.get(index-1);
			if ( tprop != null )
				val = tprop.value;
		}
		
		return val;
	}
	
	
	
	
	/**
	 * Empties the existing lists in place, unlike reinitialize, which replaces them and resets
	 * bandIndex.
	 */
	public void initialize()
	{
		if ( tunerprops != null )
			tunerprops.clear();
		
		if ( bandprops != null )
			bandprops.clear();
		
		this.resetTunerBandList();
	}
	
	
	public void refresh()
	{
		super.refresh();
	}
	
	/**
	 * Does not call setTunerBandList, so the base class keeps whatever band list it last received.
	 */
	public void reinitialize()
	{
		tunerprops = new ArrayList();
		bandprops = new ArrayList();
		bandIndex = 1;
		super.reinitialize();
	}
	
	
	/**
	 * Only moves bandIndex to the matching entry; it does not change any stored property.
	 */
	public void setBand(TunerBand tb)
	{
		this.setTunerBandIndexByBand(tb);
	}
	
	
	
	
	/**
	 * Replaces band and name of an existing entry in place. Out-of-range indices are ignored, and
	 * no entry is ever added here.
	 */
	public void setTunerBandProperty(int index, TunerBand tb, String dname)
	{
		if ( bandprops != null && bandprops.size() > 0 && index > 0 && index <= bandprops.size() )
		{
			TunerBandProperty tprop;
			tprop = (TunerBandProperty)bandprops.get(index-1);
			if ( tprop != null )
			{
				tprop.band = tb;
				tprop.displayName = dname;
			}
		}
	}
	
	public void setTunerComponentProperty(int index, String val, String dname)
	{
		if ( tunerprops != null && tunerprops.size() > 0 && index > 0 && index <= tunerprops.size() )
		{
			TunerComponentProperty tprop;
			tprop = (TunerComponentProperty)tunerprops.get(index-1);
			if ( tprop != null )
			{
				tprop.value = val;
				tprop.displayName = dname;
			}
		}
	}
	
	
	
	/**
	 * Pairs a TunerBand with the text shown for it. band starts as INVALID but is always
	 * overwritten by the constructor argument.
	 */
	public class TunerBandProperty
	{
		TunerBand		band		= TunerBand.INVALID;
		String			displayName;
		
		
		public TunerBandProperty(TunerBand tb, String dname)
		{
			band = tb;
			displayName = dname;
		}
		
		
		
		/**
		 * Produces "displayName,bandName", the part after the index in the band getters' strings.
		 */
		public String toString()
		{
			return new StringBuffer().append(displayName).append(",").append(band.getName()).toString();
		}
	}
	
	
	
	/**
	 * Holds one tuner property value and its display name. toString gives "displayName,value" for
	 * the component property getters.
	 */
	public class TunerComponentProperty
	{
		String				displayName;
		String				value;
		
		
		public TunerComponentProperty(String val, String dname)
		{
			value = val;
			displayName = dname;
		}
		
		
		public String toString()
		{
			return new StringBuffer().append(displayName).append(",").append(value).toString();
		}
	}
	
}
