/*
 * Extends AudioMixer so the same object also answers the pre-amp and switcher component
 * interfaces. It does so by handing each such call to a PreAmpComponentImpl and a
 * SwitcherComponentImpl created during construction. refresh and reinitialize run the base mixer
 * step first, then the pre-amp helper, then the switcher helper. Pre-amp events reach the helper
 * only once isDataInitialized reports true. The logger comes from a separate init call that takes
 * the module abstraction.
 */
package com.evvato.duet.impl.tightav.dsp_aec1010da.dr1_0_0;

import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.devicesdk.AudioMixer;
import com.evvato.duet.devicesdk.component.IPreAmpComponent;
import com.evvato.duet.devicesdk.component.IPreAmpComponent2;
import com.evvato.duet.devicesdk.component.IPreAmpComponentListener;
import com.evvato.duet.devicesdk.component.ISwitcherComponent2;
import com.evvato.duet.devicesdk.component.PreAmpComponentEvent;
import com.evvato.duet.devicesdk.component.PreAmpComponentImpl;
import com.evvato.duet.devicesdk.component.SwitcherComponentImpl;
import com.evvato.duet.devicesdk.type.SurroundMode;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

import java.util.List;
import java.util.Properties;

import org.osgi.framework.BundleContext;

public abstract class ITGAdditionalComponentAdd extends AudioMixer implements IPreAmpComponent2, ISwitcherComponent2 {

    
	private IITGLogger logger;

  //--------------------------------------------
   
   public ITGAdditionalComponentAdd() {
      // The no-argument constructor passes nulls to the three-argument one, so it also builds both
      // helpers.
      this(null, null, null);
   }
	
   public ITGAdditionalComponentAdd(BundleContext bctxt, NetLinxDevice nd, Properties props) {
      // The AudioMixer base is built first, and the explicit null initializers for m_paci and
      // m_sci have already run when initImpl assigns them, so the assignments stick.
      super(bctxt,nd,props);
      initImpl();
   }
	    
	        
  //--------------------------------------------
   protected void initITGAdditonalComponentAdd(IITG_Module abstraction){
	
	   // Creates the logger under the module's root logger; until this runs, logger holds null.
	   logger	= new ITGLogger(abstraction.rootlogger(), "ITGAddiitonalComponentAdd");
   	
   }
	
   private void initImpl() {
      
      try {
         // Both helpers are built with this instance and then serve every pre-amp and switcher
         // call below.
         m_paci = new PreAmpComponentImpl(this);
         m_sci = new SwitcherComponentImpl(this);
      }
      catch(Exception e) {
        logger.exception(e, "Exception in initImpl:");
      }
   }
   
   @Override public void refresh() {
	   // The order is base mixer, then pre-amp helper, then switcher helper; reinitialize follows
	   // the same order.
	   super.refresh();
      m_paci.refresh();
      m_sci.refresh();
      
   }
   
   @Override public void reinitialize() {
	   super.reinitialize();
      m_paci.reinitialize();
      m_sci.reinitialize();
      
   }
   
   
   /**
    * Helpers holding pre-amp and switcher behaviour; they are assigned once in initImpl and used
    * by all the interface methods below.
    */
   private PreAmpComponentImpl m_paci = null;
   private SwitcherComponentImpl m_sci = null;

   //--------------------------------------------
   
	//--------------------------------------------
	// interface com.evvato.duet.devicesdk.component.IPreAmpComponent2
	//--------------------------------------------
	public IPreAmpComponent getPreAmpComponent(int index) {
      // Indexed lookups and counts come straight from the pre-amp helper; no range check happens
      // here.
      return m_paci.getPreAmpComponent(index);
   }
   
   public int getPreAmpComponentCount() {
      return m_paci.getPreAmpComponentCount();
   }
     
	/**
	 * The balance, bass, treble, surround mode and loudness getters, setters and adjusters below
	 * pass their arguments unchanged to the pre-amp helper.
	 */
	public int getBalance() {
		return m_paci.getBalance();
	}

	public void setBalance(int balance) {
		m_paci.setBalance(balance);
	}

	public void adjustBalance(int offset) {
		m_paci.adjustBalance(offset);
	}

	public void adjustBass(int offset) {
		m_paci.adjustBass(offset);
	}

	public int getBass() {
		return m_paci.getBass();
	}

	public void setBass(int bass) {
		m_paci.setBass(bass);
	}

	public void adjustTreble(int offset) {
		m_paci.adjustTreble(offset);
	}

	public int getTreble() {
		return m_paci.getTreble();
	}

	public void setTreble(int treble) {
		m_paci.setTreble(treble);
	}

	public void setSurroundMode(SurroundMode sm) {
		m_paci.setSurroundMode(sm);
	}

	public SurroundMode getSurroundMode() {
		return m_paci.getSurroundMode();
	}

	public void nextSurroundMode() {
		m_paci.nextSurroundMode();
	}

	public void previousSurroundMode() {
		m_paci.previousSurroundMode();
	}

	public List getSurroundModeValues() {
		return m_paci.getSurroundModeValues();
	}

	public String getSurroundModeDisplayText(SurroundMode sm) {
		return m_paci.getSurroundModeDisplayText(sm);
	}

	public void setLoudnessOn(boolean state) {
		m_paci.setLoudnessOn(state);
	}

	public boolean isLoudnessOn() {
		return m_paci.isLoudnessOn();
	}

	public void cycleLoudness() {
	   m_paci.cycleLoudness();
	}

	/**
	 * Listener registration is kept by the helper, not by this class.
	 */
	public void addPreAmpComponentListener(IPreAmpComponentListener lstnr) {
		m_paci.addPreAmpComponentListener(lstnr);
	}

	public void removePreAmpComponentListener(IPreAmpComponentListener lstnr) {
		m_paci.removePreAmpComponentListener(lstnr);
	}
	
   public void processBalanceEvent(PreAmpComponentEvent evt) {
      // An event that arrives before isDataInitialized returns true is dropped, not queued, so it
      // is lost.
      if (isDataInitialized())
         m_paci.processBalanceEvent(evt);
   }

   public void processBassEvent(PreAmpComponentEvent evt) {
      if (isDataInitialized())
         m_paci.processBassEvent(evt);
   }

   public void processLoudnessEvent(PreAmpComponentEvent evt) {
      if (isDataInitialized())
         m_paci.processLoudnessEvent(evt);
   }

   public void processSurroundModeEvent(PreAmpComponentEvent evt) {
      if (isDataInitialized())
         m_paci.processSurroundModeEvent(evt);
   }

   public void processTrebleEvent(PreAmpComponentEvent evt) {
      if (isDataInitialized())
         m_paci.processTrebleEvent(evt);
   }
	
	public void processEqualizerEvent(PreAmpComponentEvent evt) {
      if (isDataInitialized())
         m_paci.processEqualizerEvent(evt);
	}
   
   /**
    * The equalizer getters, setters and adjusters, including the array forms, likewise go straight
    * to the pre-amp helper.
    */
   public int[][] getEqualizer() {
      return m_paci.getEqualizer();
   }
   
   public int[][] getEqualizer(int band) {
      return m_paci.getEqualizer(band);
   }
   
   public int[][] getEqualizer(int[] bands) {
      return m_paci.getEqualizer(bands);
   }
   
   public int[] getEqualizerBands() {
      return m_paci.getEqualizerBands();
   }
   
   public void setEqualizer(int band, int gain) {
      m_paci.setEqualizer(band, gain);
   }
   
   public void setEqualizer(int[] bands, int[] gains) {
      m_paci.setEqualizer(bands, gains);
   }
   
   public void adjustEqualizer(int band, int offset) {
      m_paci.adjustEqualizer(band, offset);
   }
   
   public void adjustEqualizer(int[] bands, int[] offsets) {
      m_paci.adjustEqualizer(bands, offsets);
   }
   
	//--------------------------------------------
	// interface: ISwitcherComponent2
	//--------------------------------------------
	public ISwitcherComponent2 getSwitcherComponent(int index) { return m_sci.getSwitcherComponent(index); }
   /**
    * The switcher count, like the indexed switcher lookup above it, comes from the switcher
    * helper.
    */
   public int getSwitcherComponentCount() { return m_sci.getSwitcherComponentCount(); }

   
   
   //--------------------------------------------
} // end of ITGAdditionalComponentAdd
