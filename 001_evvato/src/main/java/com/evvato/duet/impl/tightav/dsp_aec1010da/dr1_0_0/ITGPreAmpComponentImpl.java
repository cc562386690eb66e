package com.evvato.duet.impl.tightav.dsp_aec1010da.dr1_0_0;

import com.evvato.duet.core.osgi.Service;
import com.evvato.duet.devicesdk.base.ComponentEventObjectPool;
import com.evvato.duet.devicesdk.base.ComponentEventPoolableObjectFactory;
import com.evvato.duet.devicesdk.component.IPreAmpComponent;
import com.evvato.duet.devicesdk.component.IPreAmpComponent2;
import com.evvato.duet.devicesdk.component.IPreAmpComponentListener;
import com.evvato.duet.devicesdk.component.IPreAmpComponentListener2;
import com.evvato.duet.devicesdk.component.PreAmpComponentEvent;
import com.evvato.duet.devicesdk.type.SurroundMode;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Vector;

public class ITGPreAmpComponentImpl implements IPreAmpComponent2 {
	private final IPreAmpComponent abstraction;
	
	/** numeric constants used only to make matrix access with literal index values
	 * more readable.
	 */
	private static final int bandColumn = 0;
	private static final int gainColumn = 1;


	/** There are non-zero minimum and maximum band restrictions in this class,
	 * so use this constant which can help us avoid indexing into a zero gain
	 * band in the BandGainPair array.
	 */
	private static final int unusedBandNumber = 0;

	/** Maximum legal range for DSP equalizer constants.
	 */
	private static final int BAND_MINIMUM   = 0X01;
	private static final int BAND_MAXIMUM   = 0xFF;
	/**
	 * As a signed int this is -255, so a relative offset may run from -255 to +255, while an
	 * absolute gain stays within 0..255.
	 */
	private static final int GAIN_OFFSET_MINIMUM = 0XFFFFFF01;
	private static final int GAIN_OFFSET_MAXIMUM = 0X000000FF;
	private static final int GAIN_MINIMUM   = 0X00000000;
	private static final int GAIN_MAXIMUM   = 0X000000FF;
	
	private int m_Index = 1;
    private boolean m_Loudness = false;
    private int m_Balance = Integer.MIN_VALUE;
    private int m_Bass = Integer.MIN_VALUE;
    private SurroundMode m_SurroundMode = SurroundMode.INVALID;
    private List m_SurroundModeList = SurroundMode.VALUES;    
    private int m_Treble = Integer.MIN_VALUE;
    private final IPreAmpComponent m_caller;
    private final ITGLogger logger;
    private final Service m_service;
    private final Vector m_vStatusListeners;
	private final int sizeOfBandGainPairs = 16;
	/**
	 * Each row is {band, gain}, indexed by bandColumn and gainColumn. Rows are claimed in order by
	 * updateEqualizer, and reinitialize resets the table to this size.
	 */
	private int m_BandGainPairs[][] = new int[sizeOfBandGainPairs][2];
	private final ComponentEventObjectPool m_PreAmpComponentEventObjectPool;
	
	
	
	/**
	 * Reflective resize that works for any array type. It copies the first min(old, new) elements,
	 * and the rest take the element type's default. For int[][] that default is null, so added
	 * rows stay null. Copied rows are the same row arrays as before, not copies.
	 */
	private static Object resizeArray (Object oldArray, int newSize) {
		   int oldSize = Array.getLength(oldArray);
		   Class elementType = oldArray.getClass().getComponentType();
		   Object newArray = Array.newInstance(
		         elementType,newSize);
		   int preserveLength = Math.min(oldSize,newSize);
		   if (preserveLength > 0)
		      System.arraycopy (oldArray,0,newArray,0,preserveLength);
		   return newArray; }

	
	



public ITGPreAmpComponentImpl (IPreAmpComponent caller ) {
	this(caller, 1);
}

public ITGPreAmpComponentImpl (IPreAmpComponent caller, int index ) {
	// Calls go through the interface reference rather than directly, so the setters reached from
	// adjust* and cycleLoudness are this object's own implementations.
	this.abstraction = this;
	m_caller = caller;
    // The caller must also be an IITG_Module, a Service and an IPreAmpComponentListener. Otherwise
    // one of these casts throws and construction fails.
    logger = new ITGLogger(((IITG_Module)caller).rootlogger(), "ITGPreAmpComponentImpl");
	m_service = (Service) m_caller;
    //Initialize Vector for listeners 
    m_vStatusListeners = new Vector();	
    m_PreAmpComponentEventObjectPool = new ComponentEventObjectPool(new ComponentEventPoolableObjectFactory(PreAmpComponentEvent.class));
    // The caller is always registered as the first listener, so every process*Event call reaches
    // it.
    addPreAmpComponentListener( (IPreAmpComponentListener) m_caller );
    m_Index = index;
    }

	
	

	/**
	 * Call this method if need be before adding elements to the m_BandGainPairs
	 * array.
	 * @param band band number about to be stored
	 * @return the length of the array after any resize
	 */
	private int checkToResizeBandGainPairsArray( int band ) {
		int newSize;
		int oldSize = m_BandGainPairs.length;
	   
		// The table grows by one row when its last row already holds a band, so a band not
		// stored yet always finds a free row.
		boolean full = m_BandGainPairs[oldSize - 1][bandColumn] != unusedBandNumber;
		if (full) {
			newSize = oldSize + 1; 
			if (newSize > oldSize) {
				// Only growth is done here, so no stored band/gain rows are ever dropped by this
				// call.
				m_BandGainPairs = (int [][]) resizeArray(m_BandGainPairs, newSize);
				m_BandGainPairs[oldSize] = new int[2];
				return newSize;
			}
		}
		return oldSize;
	}

	

	public final void addPreAmpComponentListener (IPreAmpComponentListener lstnr) {
		logger.debug("addPreAmpComponentListener(lstnr) for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
		m_vStatusListeners.add(lstnr);		
	}	
	

		
	/* (non-Javadoc)
	 * @see com.evvato.duet.devicesdk.component.IPreAmpComponent#adjustBalance(int)
	 */

	public void adjustBalance(int offset) {
		logger.debug("adjustBalance(", String.valueOf(offset), ") for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
	}

	/* (non-Javadoc)
	 * @see com.evvato.duet.devicesdk.component.IPreAmpComponent#adjustBass(int)
	 */
	public void adjustBass(int offset) {
		logger.debug("adjustBass(", String.valueOf(offset), ") for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
	}	

	
	

	
    /**
     * Adjust the gain value for a specific equalizer band in a preamp component.
     * Convenience method for adjusting by a relative gain without needing state
     * information outside the preamp.
     * @param band to adjust
     * @param offsetGain to adjust by
     */
	public void adjustEqualizer(int band, int offsetGain) {
		logger.debug("adjustEqualizer(", String.valueOf(band), String.valueOf(offsetGain), ") for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
		
		// Out-of-range input is only logged, and processing continues.
		if ((band < BAND_MINIMUM) || (band > BAND_MAXIMUM)) {
			logger.error("Invalid band " + band + " given in adjustEqualizer(" + band + "," + offsetGain + ")");
		}
		if ((offsetGain < GAIN_OFFSET_MINIMUM) || (offsetGain > GAIN_OFFSET_MAXIMUM)) {
				logger.error("Invalid offset " + offsetGain + " given in adjustEqualizer(" + band + "," + offsetGain + ")");					
			}
		
		int bandsLength = m_BandGainPairs.length;
		// A band not yet stored in the table is silently ignored. Only the first matching row is
		// used.
		for (int bandIndex = 0; bandIndex < bandsLength; bandIndex++) {			
			if (band == m_BandGainPairs[bandIndex][bandColumn]) {
				 int newGain = m_BandGainPairs[bandIndex][gainColumn] + offsetGain;
				 // The resulting absolute gain must stay within 0..255. For example, a gain of 250
				 // with an offset of +10 gives 260, which is logged and not applied.
				 if ((newGain < GAIN_MINIMUM) || (newGain > GAIN_MAXIMUM)) {
					 logger.error("Invalid offset " + offsetGain + " given in adjustEqualizer(" + band + "," + offsetGain + ") results in gain=" + newGain );					
				 } else {
					 ((IPreAmpComponent2)this.abstraction).setEqualizer(band,newGain);
					 return;
				 }
				}
			}
	}
	
	
    /**
     * Adjust gain values for a given list of bands. Convenience method for
     * adjusting by a relative gain without needing state information outside
     * the preamp. Should be able to handle "recognizable" input errors, such
     * as lengths of the two arrays not being equal and/or bands or offsets not
     * found.
     * 
     * @param bands
     *            array of bands to adjust
     * @param offsetGains
     *            array of offsets to adjust for corresponding number from bands
     */
	public void adjustEqualizer(int[] bands, int[] offsetGains) {
		logger.debug("adjustEqualizer(", String.valueOf(bands), String.valueOf(offsetGains), ") for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
		final int numberOfBands = bands.length;		
		if (numberOfBands != offsetGains.length ) {
			logger.error("Unequal lengths of bands (" + numberOfBands + ") and offsets (" + offsetGains.length + ") in adjustEqualizer(bands,gains)");						
		}
		
		// Bands that are not found, or whose new gain would be out of range, are left out of the
		// arrays passed on to setEqualizer.
		final int[] gains = new int[offsetGains.length];
		final int[] validBands = new int[numberOfBands];
		int validCount = 0;
		final int bandsLength = m_BandGainPairs.length;
		for (int currOffsetsIndex = 0; currOffsetsIndex < numberOfBands; currOffsetsIndex++) {
			if ((bands[currOffsetsIndex] < BAND_MINIMUM) || (bands[currOffsetsIndex] > BAND_MAXIMUM)) {
				logger.error("Invalid band " + bands[currOffsetsIndex] + " given in adjustEqualizer(bands,offsets)");
				}
			if ((offsetGains[currOffsetsIndex] < GAIN_OFFSET_MINIMUM) || (offsetGains[currOffsetsIndex] > GAIN_OFFSET_MAXIMUM)) {
				logger.error("Invalid offset " + offsetGains[currOffsetsIndex] + " given in adjustEqualizer(bands,offsets)");					
			}
			
			for (int bandsIndex = 0; bandsIndex < bandsLength; bandsIndex++) {
				if (bands[currOffsetsIndex] == m_BandGainPairs[bandsIndex][bandColumn]) {
					int newGain = m_BandGainPairs[bandsIndex][gainColumn] + offsetGains[currOffsetsIndex];
					 if ((newGain < GAIN_MINIMUM) || (newGain > GAIN_MAXIMUM)) {
						 logger.error("Invalid offset " + offsetGains[currOffsetsIndex] + " given in adjustEqualizer(" + bands[currOffsetsIndex] + "," + offsetGains[currOffsetsIndex] + ") results in gain=" + newGain );					
					 } else {
					 validBands[validCount] = bands[currOffsetsIndex];
					 gains[validCount++] =  m_BandGainPairs[bandsIndex][gainColumn] + offsetGains[currOffsetsIndex];
					 }
					break;
				}
			}
						

		}
		((IPreAmpComponent2)this.abstraction).setEqualizer((int []) resizeArray(validBands, validCount), (int []) resizeArray(gains, validCount));
	}


	/* (non-Javadoc)
	 * @see com.evvato.duet.devicesdk.component.IPreAmpComponent#adjustTreble(int)
	 */
	public void adjustTreble(int offset) {
		logger.debug("adjustTreble(", String.valueOf(offset), ") for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
	}

	/* (non-Javadoc)
	 * @see com.evvato.duet.devicesdk.component.IPreAmpComponent#cycleLoudness()
	 */
	public void cycleLoudness() {
		// This toggles based on the cached loudness state, which only updateLoudness changes.
		abstraction.setLoudnessOn(!abstraction.isLoudnessOn());
	}	

    
	/******************** PreAmpComponent get methods-- see descriptions in interface ********************/
	
    /**
     * Queries the balance setting for the preamp component.
     * @return the current balance or Integer.MIN_VALUE for error
     */
	@Override
	public int getBalance() {
		return m_Balance;
	}	
	

	/* (non-Javadoc)
	 * @see com.evvato.duet.devicesdk.component.IPreAmpComponent#getBass()
	 */
	@Override
	public int getBass() {
		return m_Bass;
	}

   /**
	    * Retrieves state for all supported equalizer bands in a preamp component.
	    * @return state for all supported equalizer bands
	    */	
	@Override
	public int[][] getEqualizer() {
		logger.debug("getEqualizer() for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
		int count = 0;
		int sizeOfArray = m_BandGainPairs.length;
		int[][] bandGainResult = new int[sizeOfArray][2];
		for (int x = 0; x < sizeOfArray; x++) {
			// Copying stops at the first empty row, so the result holds only the leading stored
			// bands. With three stored bands, the result has length 3.
			if (m_BandGainPairs[x][0] != unusedBandNumber) {
				bandGainResult[x][0] = m_BandGainPairs[x][0]; 				
				bandGainResult[x][1] = m_BandGainPairs[x][1]; 
				count++;
			}
			else {
				break; 
			}
		}
		bandGainResult = (int [][]) resizeArray(bandGainResult, count);
		return bandGainResult;
	}	


   /**
	    * Retrieves state for a specific equalizer band in a preamp component.
	    * 
	    * @param band
	    *            to be retrieved
	    * @return state for equalizer band specified
	    */	
	public int[][] getEqualizer(int band) {
		logger.debug("getEqualizer(", String.valueOf(band), ") for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
		if ((band < BAND_MINIMUM) || (band > BAND_MAXIMUM)) {
		logger.error("Invalid band " + band + " given in getEqualizer(band)");
		}
		int sizeOfArray = m_BandGainPairs.length;
		// If the band is not stored, the result is [[0, 0]] rather than null.
		int[][] bandGainResult = new int [1][2];
		for (int x = 0; x < sizeOfArray; x++) {
			if (m_BandGainPairs[x][0] != unusedBandNumber) {
				if (m_BandGainPairs[x][0] == band) {
					bandGainResult[0][0] = m_BandGainPairs[x][0]; 				
					bandGainResult[0][1] = m_BandGainPairs[x][1]; 
					return bandGainResult;
				}
			}
			else {
				break; 
			}
		}
		return bandGainResult;
	}	
	
   /**
	    * Retrieves state for a given specific equalizer band array in a preamp component.
	    * 
	    * @param bands
	    *            array to be retrieved
	    * @return state for the equalizer bands found
	    */
		public int[][] getEqualizer(int[] bands) {
			logger.debug("getEqualizer(bands) for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
			int bandsSize = bands.length;
			int sizeOfArray = m_BandGainPairs.length;
			int count = 0;			
			int[][] bandGainResult = new int [bandsSize][2];
			// The outer loop runs over stored rows and the inner loop over requested bands. The
			// result therefore follows storage order, not request order, and each stored row is
			// matched at most once.
			for (int x = 0; x < sizeOfArray; x++) {
				if ((count < bandsSize) && (m_BandGainPairs[x][0] != unusedBandNumber)) {
					for (int y = 0; y < bandsSize; y++) {
						if ((bands[y] < BAND_MINIMUM) || (bands[y] > BAND_MAXIMUM)) {
							logger.error("Invalid bands[" + y + "] = " + bands[y] + " given in getEqualizer(bands[])");
							// An invalid requested band stops matching for the current stored row,
							// so requested bands listed after it are not checked against that row.
							break;
						}
						if (bands[y] == m_BandGainPairs[x][0]) {
							bandGainResult[count][0] = m_BandGainPairs[x][0]; 				
							bandGainResult[count][1] = m_BandGainPairs[x][1]; 
							count++;
							break;
						}
					}
				}
				else {
					break;
				}
			}
			// A shorter result signals that some requested bands were not found. Its length is the
			// number that were found.
			if ((count >= 0) && (count < bandsSize)) {
				logger.error(new StringBuilder().append("getEqualizer(bands[]) error: found ").append(count).append(" bands out of ").append(bandsSize).append(" requested!").toString());
				bandGainResult = (int [][]) resizeArray(bandGainResult, count);
			}
			return bandGainResult;
		}

   /**
	    * Retrieves array of supported equalizer bands in a preamp component.
	    * 
	    * @return supported equalizer bands
	    */	
	public int[] getEqualizerBands() {
		logger.debug("getEqualizerBands() for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
		//Must go until we find the first 0
		int sizeOfArray = m_BandGainPairs.length;
		int[] bandNumbersResult = new int[sizeOfArray];
		for (int x = 0; x < sizeOfArray; x++) {
			if (m_BandGainPairs[x][0] == unusedBandNumber) {
				// The result is trimmed to the number of stored bands. If the table has no empty
				// row, all entries are returned untrimmed.
				bandNumbersResult = (int []) resizeArray(bandNumbersResult, x);
				break;
			}
			else {
				bandNumbersResult[x] = m_BandGainPairs[x][0];
			}
		}
		return bandNumbersResult;
	}


	/* (non-Javadoc)
	 * @see com.evvato.duet.devicesdk.component.IPreAmpComponent#getPreAmpComponent(int)
	 */
	public IPreAmpComponent getPreAmpComponent(int index) {
		logger.debug("getPreAmpComponent(", String.valueOf(index), ") for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
		IPreAmpComponent paComp = abstraction;
		// Only index 1 is supported. Any other index returns null.
		if (index != 1) {
			logger.error("getPreAmpComponent(), index out of range.");
			paComp = null;
		}
		return paComp;
	}

	/* (non-Javadoc)
	 * @see com.evvato.duet.devicesdk.component.IPreAmpComponent#getPreAmpComponentCount()
	 */
	public int getPreAmpComponentCount() {
		return  1;
	}

	/* (non-Javadoc)
	 * @see com.evvato.duet.devicesdk.component.IPreAmpComponent#getPreAmpComponentIndex()
	 */
	public int getPreAmpComponentIndex() {
		return m_Index;
	}


   /**
	    * {@inheritDoc}
	    */
		@Override
		public SurroundMode getSurroundMode() {
			return m_SurroundMode;
		}

	public String getSurroundModeDisplayText(SurroundMode surroundMode) {
		logger.debug("getSurroundModeDisplayText(", (surroundMode == null) ? "null" : surroundMode.getName(), ") for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
		String result = "";
		if( surroundMode != null ) {
			result = surroundMode.toString();
		}				
		return result;
	}

	public List getSurroundModeValues() {
		return m_SurroundModeList;
	}
	
   /**
	    * Queries the treble setting for the preamp component.
	    * 
	    * @return the current treble or Integer.MIN_VALUE for error
	    */
		@Override
		public int getTreble() {
			return m_Treble;
		}



	 /**
	  * Retrieves Loudness Status of the preamp component.
	  * @return true if loudness compensation is enabled * false if loudness compensation is disabled
	  */
	@Override
	public boolean isLoudnessOn() {
		return m_Loudness;
	}

	
		
	public void nextSurroundMode() {
		logger.debug("nextSurroundMode() for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
		try {
			SurroundMode currSM = abstraction.getSurroundMode();
			// A current mode of INVALID starts the cycle at the first list entry. The last entry
			// wraps around to the first. A current mode not present in the list leaves the mode
			// unchanged.
			if (!currSM.equals(SurroundMode.INVALID)) {
				int iSize = m_SurroundModeList.size();
				for (int i = 0; i < iSize; i++) {
					SurroundMode SM = (SurroundMode) m_SurroundModeList.get(i);
					if (currSM.equals(SM)) {
						if (i < (iSize - 1)) {
							SM = (SurroundMode) m_SurroundModeList.get(i + 1);
						}
						else {
							SM = (SurroundMode) m_SurroundModeList.get(0);
						}
						abstraction.setSurroundMode(SM);
						return;
					}
				}
			}
			else {
				abstraction.setSurroundMode( (SurroundMode) m_SurroundModeList.get(0) );
			}		
		}
		catch (RuntimeException e) {
			// An empty list, or a null current mode, throws inside the try block. It ends up here
			// and is only logged.
			logger.exception(e, "nextSurroundMode error:");
		}
	}


	public void previousSurroundMode() {
		logger.debug("previousSurroundMode() for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
		
		try {
			SurroundMode currSM = abstraction.getSurroundMode();
			int iSize = m_SurroundModeList.size() - 1;//subtract one
			// This default is what gets set when the current mode is INVALID or not found in the
			// list, so the cycle goes backwards starting from the last entry.
			SurroundMode SM = (SurroundMode) m_SurroundModeList.get(iSize);//set to last one in list
			if (!currSM.equals(SurroundMode.INVALID)) {
				for (int i = iSize; i >= 0; i--) {
					SM = (SurroundMode) m_SurroundModeList.get(i);
					if (currSM.equals(SM)) {
						if (i > 0) {
							SM = (SurroundMode) m_SurroundModeList.get(i - 1);
						}
						else {
							// The first entry wraps around to the last.
							SM = (SurroundMode) m_SurroundModeList.get(iSize);
						}
						break;
					}
				}
			}
			//set new value
			abstraction.setSurroundMode(SM);				
		} 
		catch (RuntimeException e) {
			logger.exception(e, "previousSurroundMode error:");
		}
	}

	
	@Override
	public final void processBalanceEvent (PreAmpComponentEvent event) {
    	logger.debug("processBalanceEvent(evt) for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
		int count = m_vStatusListeners.size();
		for (int i=0; i<count; i++) {
			// Each listener is called inside its own try block, so one failing listener does not
			// stop delivery to the rest.
			try {
				((IPreAmpComponentListener) m_vStatusListeners.get(i)).processBalanceEvent(event);
				} catch (RuntimeException e) {
					logger.exception(e, "processBalanceEvent error:");
				}
		}		
	}
		
	@Override
	public final void processBassEvent (PreAmpComponentEvent event) {
		logger.debug("processBassEvent(evt) for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
		int count = m_vStatusListeners.size();
		for (int i=0; i<count; i++) {
			try {
				((IPreAmpComponentListener) m_vStatusListeners.get(i)).processBassEvent(event);
				} catch (RuntimeException e) {
					logger.exception(e, "processBassEvent error:");
				}
		}		
	}
 
	
	/** Forwards an equalizer event to all registered listeners, which are
	 * expected to be IPreAmpComponentListener2 instances.
	 */
	public final void processEqualizerEvent(PreAmpComponentEvent event) {
		logger.debug("processEqualizerEvent(evt) for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
		final int count = m_vStatusListeners.size();
		for (int i=0; i<count; i++) {
			try {
				((IPreAmpComponentListener2) m_vStatusListeners.get(i)).processEqualizerEvent(event);
				} catch (RuntimeException e) {
					logger.exception(e, "processEqualizerEvent error:");
				}
		}		
	} 
	
		
	
	@Override
	public final void processLoudnessEvent (PreAmpComponentEvent event) {
		logger.debug("processLoudnessEvent(evt) for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
		int count = m_vStatusListeners.size();
		for (int i=0; i<count; i++) {
			try {
				((IPreAmpComponentListener) m_vStatusListeners.get(i)).processLoudnessEvent(event);
				} catch (RuntimeException e) {
					logger.exception(e, "processLoudnessEvent error:");
				}
		}		
	}
		
		
	

	
	@Override
	public final void processSurroundModeEvent(PreAmpComponentEvent event) {
		logger.debug("processSurroundModeEvent(evt) for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
		int count = m_vStatusListeners.size();
		for (int i=0; i<count; i++) {
			try {
				((IPreAmpComponentListener) m_vStatusListeners.get(i)).processSurroundModeEvent(event);
				} catch (RuntimeException e) {
					logger.exception(e, "processSurroundModeEvent error:");
				}
		}		
	}	

		
	@Override
	public final void processTrebleEvent (PreAmpComponentEvent event) {
		logger.debug("processTrebleEvent(evt) for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
		int count = m_vStatusListeners.size();
		for (int i=0; i<count; i++) {
			try {
				((IPreAmpComponentListener) m_vStatusListeners.get(i)).processTrebleEvent(event);
				} catch (RuntimeException e) {
					logger.exception(e, "processTrebleEvent error:");
				}
		}		
	}

	public void refresh() {
		logger.debug("refresh() for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
		
		//Make sure these are all in sync with the preamp components balance,bass,treble range
		try {
			// Each event is borrowed, dispatched and returned before the next one is borrowed, so
			// only one pooled event is out at a time.
			PreAmpComponentEvent evt = (PreAmpComponentEvent) m_PreAmpComponentEventObjectPool.borrowObject(m_caller,abstraction.getBalance(),m_Index);
			processBalanceEvent(evt);
			m_PreAmpComponentEventObjectPool.returnObject(evt);
			
			evt = (PreAmpComponentEvent) m_PreAmpComponentEventObjectPool.borrowObject(m_caller,abstraction.getBass(),m_Index);
			processBassEvent(evt);
			m_PreAmpComponentEventObjectPool.returnObject(evt);
			
			evt = (PreAmpComponentEvent) m_PreAmpComponentEventObjectPool.borrowObject(m_caller,abstraction.isLoudnessOn(),m_Index);
			processLoudnessEvent(evt);
			m_PreAmpComponentEventObjectPool.returnObject(evt);
			
			evt = (PreAmpComponentEvent) m_PreAmpComponentEventObjectPool.borrowObject(m_caller,abstraction.getSurroundMode(),m_Index);
			processSurroundModeEvent(evt);
			m_PreAmpComponentEventObjectPool.returnObject(evt);
			
			evt = (PreAmpComponentEvent) m_PreAmpComponentEventObjectPool.borrowObject(m_caller,abstraction.getTreble(),m_Index);
			processTrebleEvent(evt);
			m_PreAmpComponentEventObjectPool.returnObject(evt);

			/* do the equalizer callbacks if and only if 
			 * 1. the m_caller is a IPreAmpComponentListener2
			 * 2. there's at least one non-zero band number in the
			 * m_BandGainPairs.
			 */
	
			if (m_caller instanceof IPreAmpComponentListener2) {
				// A sum above zero means at least one row holds a band. Valid band numbers are
				// positive, so any stored band makes the sum positive.
				int bandNumberSum = 0;
				int sizeOfArray = m_BandGainPairs.length;			
				
				for (int x = 0; x < sizeOfArray; x++) {
					bandNumberSum += m_BandGainPairs[x][0]; 
				}
			
					if (bandNumberSum > 0) {
						evt = (PreAmpComponentEvent) m_PreAmpComponentEventObjectPool.borrowObject(m_caller,((IPreAmpComponent2)abstraction).getEqualizer(),m_Index);
						processEqualizerEvent(evt);
						m_PreAmpComponentEventObjectPool.returnObject(evt);				
					}
			}
		}
		catch(Exception e) {
			logger.exception(e, "refresh error:");
		}
	}
		
	
	


	public void reinitialize() {				
		logger.debug("reinitialize() for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
		m_Balance = Integer.MIN_VALUE; 
		m_Bass = Integer.MIN_VALUE;		
		m_Loudness = false;
		m_Treble = Integer.MIN_VALUE;
		m_SurroundMode = SurroundMode.INVALID;
		// Only cached state is cleared. Registered listeners and the surround mode list are kept.
		m_BandGainPairs = new int[sizeOfBandGainPairs][2];
	}
	
	public final void removePreAmpComponentListener (IPreAmpComponentListener lstnr) {
		logger.debug("removePreAmpComponentListener(lstnr) for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
		if (!m_vStatusListeners.remove(lstnr)) {
			logger.error("Unable to unregister PreAmpComponent listener for Duet module");			
		}
	}
		
	
	/******************** PreAmpComponent set methods-- see descriptions in interface ********************/
    
	/**
	 * @see com.evvato.duet.devicesdk.component.IPreAmpComponent#setBalance(int)
	 */	
	public void setBalance(int balance) {
		logger.debug("setBalance(", String.valueOf(balance), ") for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
	}
	

	public void setBass(int bass) {
		logger.debug("setBass(", String.valueOf(bass), ") for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
	}
	



	/* (non-Javadoc)
	 * @see com.evvato.duet.devicesdk.component.IPreAmpComponent2#setEqualizer(int, int)
	 */
	@Override
	public void setEqualizer(int band, int gain) {
		logger.debug("setEqualizer(", String.valueOf(band), String.valueOf(gain), ") for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
		
		if ((band < BAND_MINIMUM) || (band > BAND_MAXIMUM)) {
			logger.error("Invalid band " + band + " given in setEqualizer(" + band + "," + gain + ")");
		}
		if ((gain < GAIN_MINIMUM) || (gain > GAIN_MAXIMUM)) {
					logger.error("Invalid gain " + gain + " given in setEqualizer(" + band + "," + gain + ")");
			}
	}
	


	/* (non-Javadoc)
	 * @see com.evvato.duet.devicesdk.component.IPreAmpComponent2#setEqualizer(int[], int[])
	 */
	@Override
	public void setEqualizer(int[] bands, int[] gains) {
		logger.debug("setEqualizer(bands, gains) for index ", String.valueOf(getPreAmpComponentIndex()), " called...");

		final int numberOfBands = bands.length;
		if (numberOfBands != gains.length ) {
			logger.error("Unequal lengths of bands (" + numberOfBands + ") and gains (" + gains.length + ") in setEqualizer(bands,gains)");						
		}
		for (int currBandIndex = 0; currBandIndex < numberOfBands; currBandIndex++) {
			if ((bands[currBandIndex] < BAND_MINIMUM) || (bands[currBandIndex] > BAND_MAXIMUM)) {
				logger.error("Invalid band " + bands[currBandIndex] + " given in setEqualizer(" + bands[currBandIndex] + "," + gains[currBandIndex] + ")");
				}
			if ((gains[currBandIndex] < GAIN_MINIMUM) || (gains[currBandIndex] > GAIN_MAXIMUM)) {
				logger.error("Invalid gain " + gains[currBandIndex] + " given in setEqualizer(" + bands[currBandIndex] + "," + gains[currBandIndex] + ")");					
			}
		}
	}
	

		
	// IPreAmpComponent Interface method implementations
	@Override
	public void setLoudnessOn (boolean loudnessOn) {
		logger.debug("setLoudnessOn(", String.valueOf(loudnessOn), ") for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
	}	
	


	@Override
	public void setSurroundMode(SurroundMode surroundMode) {
		logger.debug("setSurroundMode(", surroundMode.getName(), ") for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
	}	


	public void setSurroundModeList(List SurroundModeList) {
		logger.debug("setSurroundModeList(SurroundModeList) for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
		// The lock is held on the list being replaced, not on this object, so two callers only
		// block each other if they see the same old list.
		synchronized(m_SurroundModeList ) {
			m_SurroundModeList = SurroundModeList;
		}
	}	
	


	public void setTreble(int treble) {
		logger.debug("setTreble(", String.valueOf(treble), ") for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
	}
	



	public void updateBalance(int balance) {
	    logger.debug("updateBalance(", String.valueOf(balance), ") for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
		// An event fires only when the value changes. The cached value starts at
		// Integer.MIN_VALUE, so the first real update always notifies, unless it is MIN_VALUE
		// itself.
		if ((int) m_Balance != balance) {
			m_Balance = balance;
			try {
				PreAmpComponentEvent evt = (PreAmpComponentEvent) m_PreAmpComponentEventObjectPool.borrowObject(m_caller,m_Balance,m_Index);
				processBalanceEvent(evt);
				m_PreAmpComponentEventObjectPool.returnObject(evt);
			}
			catch (Exception e) {
				logger.exception(e, "updateBalance error:");
			}			
		}
	}	
	
	public void updateBass(int bass) {
	    logger.debug("updateBass(", String.valueOf(bass), ") for index ", String.valueOf(getPreAmpComponentIndex()), ") for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
		if ((int) m_Bass != bass) {
			m_Bass = bass;
			try {
				PreAmpComponentEvent evt = (PreAmpComponentEvent) m_PreAmpComponentEventObjectPool.borrowObject(m_caller,m_Bass,m_Index);
				processBassEvent(evt);
				m_PreAmpComponentEventObjectPool.returnObject(evt);
			}
			catch (Exception e) {
				logger.exception(e, "updateBass error:");
			}
		}		
	}	
	




	/** This method sets a single equalizer gain value for a single band.
	 * A band not yet in the list takes the first free slot.
	 * 
	 * The point of the code is represented through the processEqualizerEvent() 
	 * call at the end of the method.
	 * 
	 * @param band band for which gain is being updated
	 * @param gain new gain being given to the band
	 */
	public void updateEqualizer(int band, int gain) {
		logger.debug("updateEqualizer(", String.valueOf(band), String.valueOf(gain), ") for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
		checkToResizeBandGainPairsArray( band );
		int[][] bandGainResult = new int [1][2];//use as a single band number and gain
		int bandsLength = m_BandGainPairs.length;
					
		for (int currIndex = 0; currIndex < bandsLength; currIndex++) {

			// An empty slot is claimed only when the scan reaches it, which means the band was not
			// found in any earlier row. The gain is set to Integer.MIN_VALUE so the comparison
			// below sees it as changed, and the first update of a new band always fires an event.
			if (m_BandGainPairs[currIndex][bandColumn] == 0 ) {
				m_BandGainPairs[currIndex][bandColumn] = band;
				m_BandGainPairs[currIndex][gainColumn] = Integer.MIN_VALUE;
			}
			if (m_BandGainPairs[currIndex][bandColumn] == band) {
				if (m_BandGainPairs[currIndex][gainColumn] != gain ) {
					m_BandGainPairs[currIndex][gainColumn] = gain;
				}
				else {
					// An unchanged gain sends no event.
					break; //nothing to update so get outta here!
				}
				//process the event if it passes all the tests.
				if (m_caller instanceof IPreAmpComponentListener2) {
					try {
						bandGainResult[0][0] = m_BandGainPairs[currIndex][bandColumn]; 				
						bandGainResult[0][1] = m_BandGainPairs[currIndex][gainColumn]; 
						// The event goes back to the pool right after dispatch, so a listener must
						// not keep a reference to it.
						PreAmpComponentEvent evt = (PreAmpComponentEvent) m_PreAmpComponentEventObjectPool.borrowObject(m_caller,bandGainResult,m_Index);
						processEqualizerEvent(evt);
						m_PreAmpComponentEventObjectPool.returnObject(evt);
					}
			
					catch(Exception e) {
						logger.exception(e, "updateEqualizer error:");
					}
				}	
				break;
			}
		}
	}	


	/** This method sets gain values for a list of bands.
	 * Bands not yet in the list take the first free slots.
	 * 
	 * The point of the code is represented through the processEqualizerEvent() 
	 * call at the end of the method.
	 * 
	 * @param bands the bands for which gain is being updated
	 * @param gains the new gain values being given to the bands
	 */
	public void updateEqualizer(int[] bands, int[] gains) {
		logger.debug("updateEqualizer(bands, gains for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
		//return array to confirm only items changed
		final int bandsLength = bands.length;
		// Collects only the bands whose gain actually changed. It is trimmed to that count below,
		// so listeners never see unchanged bands. For example, updating bands {1,2,3} when only
		// band 2 changes sends [[2, gain]].
		int[][] bandGainResult = new int [bandsLength][2];
		int x = 0;
		int currIndex;
		int index = 0;
		
		for (int m = 0; m < bandsLength; m++) {
			checkToResizeBandGainPairsArray( bands[m] );
			currIndex = m_BandGainPairs.length;
						
			for (x = 0; x < currIndex; x++) {
				
				if (m_BandGainPairs[x][bandColumn] == 0 ) {
					m_BandGainPairs[x][bandColumn] = bands[m];
					m_BandGainPairs[x][gainColumn] = Integer.MIN_VALUE;
				}
				if (m_BandGainPairs[x][bandColumn] == bands[m]) {
					// gains must have at least as many entries as bands, because gains[m] is read
					// for every band.
					if (m_BandGainPairs[x][gainColumn] != gains[m]) {
						m_BandGainPairs[x][gainColumn] = gains[m];
						bandGainResult[index][0] = m_BandGainPairs[x][bandColumn]; 				
						bandGainResult[index][1] = m_BandGainPairs[x][gainColumn]; 
						index++;
					}
					break;//its been processed so get out and go to next one 
				}
			}
		}
		// If nothing changed, no event is sent at all.
		if (index > 0) {
			if (index < bandsLength) {
				bandGainResult = (int [][]) resizeArray(bandGainResult, index);
			}
			//process the event if it passes all the tests.
			if (m_caller instanceof IPreAmpComponentListener2) {
				try {
			
						PreAmpComponentEvent evt = (PreAmpComponentEvent) m_PreAmpComponentEventObjectPool.borrowObject(m_caller,bandGainResult,m_Index);
						processEqualizerEvent(evt);
						m_PreAmpComponentEventObjectPool.returnObject(evt);
				}
		
				catch(Exception e) {
					logger.exception(e, "updateEqualizer error:");
				}
			}
		}		
	}	





	
	public void updateLoudness(boolean state) {
	    logger.debug("updateLoudness(", String.valueOf(state), ") for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
		if (m_Loudness != state) {
			m_Loudness = state;
		
			try {
				PreAmpComponentEvent evt = (PreAmpComponentEvent) m_PreAmpComponentEventObjectPool.borrowObject(m_caller,m_Loudness, m_Index);
				processLoudnessEvent(evt);
				m_PreAmpComponentEventObjectPool.returnObject(evt);
			}
			catch(Exception e) {
				logger.exception(e, "updateLoudness error:");
			}
		}		
	}	

		
	public void updateSurroundMode (SurroundMode surroundMode) {
		// A null mode throws NullPointerException here, before any state is changed.
		logger.debug("updateSurroundMode(", surroundMode.getName(), ") for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
	    // As with the numeric updates, an event is sent only on an actual change. INVALID is the
	    // starting value.
	    if (!m_SurroundMode.equals(surroundMode)) {
			synchronized(m_SurroundMode) {
			    m_SurroundMode = surroundMode;
			}
			try {
				PreAmpComponentEvent evt = (PreAmpComponentEvent) m_PreAmpComponentEventObjectPool.borrowObject(m_caller,m_SurroundMode, m_Index);
				processSurroundModeEvent(evt);
				m_PreAmpComponentEventObjectPool.returnObject(evt);
			}
			catch(Exception e) {
				logger.exception(e, "updateSurroundMode error:");
			}
		}		
	}	

	
	public void updateTreble(int treble) {
		logger.debug("updateTreble(", String.valueOf(treble), ") for index ", String.valueOf(getPreAmpComponentIndex()), " called...");
		if ((int) m_Treble != treble) {
			m_Treble = treble; 
			//Process treble call back
			try {
				PreAmpComponentEvent evt = (PreAmpComponentEvent) m_PreAmpComponentEventObjectPool.borrowObject(m_caller,m_Treble,m_Index);
				processTrebleEvent(evt);
				m_PreAmpComponentEventObjectPool.returnObject(evt);
			}
			catch (Exception e) {
				logger.exception(e, "updateTreble error:");
			}
		}						
	}	
	

	
	
}
