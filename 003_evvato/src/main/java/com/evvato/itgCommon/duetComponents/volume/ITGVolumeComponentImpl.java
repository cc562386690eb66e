package com.evvato.itgCommon.duetComponents.volume;

import com.evvato.duet.core.master.DiagnosticString;
import com.evvato.duet.core.osgi.Service;
import com.evvato.duet.devicesdk.base.ComponentEventObjectPool;
import com.evvato.duet.devicesdk.base.ComponentEventPoolableObjectFactory;
import com.evvato.duet.devicesdk.base.Logs;
import com.evvato.duet.devicesdk.component.IVolumeComponent;
import com.evvato.duet.devicesdk.component.IVolumeComponent2;
import com.evvato.duet.devicesdk.component.IVolumeComponentListener;
import com.evvato.duet.devicesdk.component.VolumeComponentEvent;
import com.evvato.duet.devicesdk.type.LevelRamp;

import java.util.Vector;

/**
 * Volume component that caches volume, mute, preset, preset count and ramp state. It pushes
 * changes to the caller as pooled VolumeComponentEvent objects. The set and adjust requests only
 * log here, so state changes arrive through the update methods.
 */
public class ITGVolumeComponentImpl implements IVolumeComponent2 
{

   /**
    *    
    *    <p>
    *    Creates a volume component with the specified abstraction.
    *    </p>
    *
    *    @param component specified abstraction
    *    
    */
   public ITGVolumeComponentImpl(IVolumeComponent component) {
      this(component, 1);
   }
   
   /**
    *    
    *    <p>
    *    Creates a volume component with the specified abstraction and module index.
    *    </p>
    *
    *    @param component    a component instance to be authored.
    *    @param index        index of this volume component, passed along with every event.
    *    
    */
   public ITGVolumeComponentImpl(IVolumeComponent caller, int index) {
      // Any RuntimeException during setup is reported through error() rather than thrown, so
      // construction always returns.
      super();
      try {
         //Initialize member variables
    	  this.abstraction = this;
    	  this.m_caller = caller;
          // The caller must also be a Service, because every debug log call uses it for the debug
          // state.
          this.m_service=(Service)this.m_caller;
          
         if(Logs.checkDebug(m_service.getDebugState()))
             Logs.logDebug(m_service, "VolumeComponentImpl(IVolumeComponent, "+index+")");
         m_vStatusListeners = new Vector();

         // The event class is looked up once and cached in a static field shared by all instances.
         // A missing class is rethrown as NoClassDefFoundError, which the RuntimeException handler
         // below does not catch.
         Class c = volumeEventClass;
         if (c == null) {
             try {
                 c = Class.forName("com.evvato.duet.devicesdk.component.VolumeComponentEvent");
             } catch (ClassNotFoundException e) {
                 throw new NoClassDefFoundError(e.getMessage());
             }
             volumeEventClass = c;
         }
         m_VolumeComponentEventObjectPool = new ComponentEventObjectPool(
                 new ComponentEventPoolableObjectFactory(c));
         
         //Register the caller as a listener
         addVolumeComponentListener(this.m_caller);
         // m_Index stays at its default of 1 if setup fails before this line.
         m_Index = index;
      } catch (RuntimeException e) {
         error("Error in constructor VolumeComponentImpl: " + e.getMessage());
      }
   }


   //---------------------------------------------------------------------------
   //  IVolumeComponent Interface Implementation
   //---------------------------------------------------------------------------



   public final void addVolumeComponentListener(IVolumeComponentListener lstnr){
      if(Logs.checkDebug(m_service.getDebugState()))
         Logs.logDebug(m_service, "addVolumeComponentListener(IVolumeComponentListener)");
      m_vStatusListeners.add(lstnr);
   }



   /**
    *    <p>
    *    Requests a volume adjustment by the given offset.
    *    This implementation only logs the call.
    *    </p>
    *
    *    @param level       a value to be used as the incremental change to the current volume level.
    *
    */
   public void adjustVolume(
      int level
   ){
      if(Logs.checkDebug(m_service.getDebugState()))
         Logs.logDebug(m_service,"adjustVolume("+level+")");
   }


   /**
    *    <p>
    *    Cycles the volume mute state by requesting the opposite of isVolumeMuteOn().
    *    </p>
    *
    */
   public void cycleVolumeMute(
   ){
      if(Logs.checkDebug(m_service.getDebugState()))
         Logs.logDebug(m_service,"cycleVolumeMute()");
         // Reads the cached mute state and requests its opposite. With the logging-only
         // setVolumeMuteOn, the cached state only changes when updateVolumeMute is called.
         boolean nextState = abstraction.isVolumeMuteOn();
         nextState = !nextState;
         abstraction.setVolumeMuteOn(nextState);
   }



   /**
    *    <p>
    *    Cycles to the next volume preset, wrapping around to preset 1.
    *    </p>
    *
    *
    */
   public void cycleVolumePreset(
   ){
      if(Logs.checkDebug(m_service.getDebugState()))
         Logs.logDebug(m_service,"cycleVolumePreset()");
      // Wraps to preset 1 past the last preset, or when the current preset is invalid. With a
      // count of 4 and preset 4, the next is 5, which becomes 1. With the invalid preset
      // Integer.MIN_VALUE, adding 1 gives -2147483647, which is <= 0, so it also becomes 1. It
      // does nothing unless the count is positive.
      int presetCount = abstraction.getVolumePresetCount();
      if (presetCount > 0)
      {
         int nextPreset = abstraction.getVolumePreset();
         ++nextPreset;
         if((nextPreset <= 0) || (nextPreset > presetCount))
            nextPreset = 1;
         abstraction.setVolumePreset(nextPreset);
      }
   }



   /**
    *    <p>
    *    Gets the current volume level.
    *    </p>
    *
    *    @return                     volume level, -2147483648 represents an invalid or err
    *
    */
   public int getVolume(
   ){
      if(Logs.checkDebug(m_service.getDebugState()))
         Logs.logDebug(m_service,"getVolume()");
      return m_Volume;
   }

   /**
    *    
    *    <p>
    *    Gets the volume component with the specified index.
    *    The valid components indices are from 1 to {@link #getVolumeComponentCount()}.
    *    </p>
    *
    *    @param index of {@link #getVolumeComponentCount()}
    *    @return {@link IVolumeComponent} given the volume index
    *
    */
   public IVolumeComponent getVolumeComponent(int index) {
      if(Logs.checkDebug(m_service.getDebugState()))
         Logs.logDebug(m_service,"getVolumeComponent("+ index +")");
      // Only index 1 is valid, since this class reports a single component. Other indices return
      // null after reporting an error.
      IVolumeComponent result = null;
      if (index == 1){
         result = abstraction;
      } else {
         error("getVolumeComponent(), index out of range.");
      }
      return result;
   }

   /**
    *    
    *    <p>
    *    Gets the volume component count.
    *    This implementation always reports one volume component.
    *    </p>
    *
    *
    */
   public int getVolumeComponentCount() {
      if(Logs.checkDebug(m_service.getDebugState()))
         Logs.logDebug(m_service,"getVolumeComponentCount()");
      return 1;
   }
   
   
   /**
    *    
    *    <p>
    *    Gets the volume component index.
    *    The default index is 1 unless this instance is created with an index.
    *    </p>
    *
    *    @return the volume component index
    *
    */
   public int getVolumeComponentIndex() {
      if(Logs.checkDebug(m_service.getDebugState()))
         Logs.logDebug(m_service,"getVolumeComponentIndex()");
      return m_Index;
   }

   /**
    *    <p>
    *    Gets the current volume preset.
    *    </p>
    *
    *    @return                     current volume preset, -2147483648 represents an invalid or err
    *
    */
   public int getVolumePreset(
   ){
      if(Logs.checkDebug(m_service.getDebugState()))
         Logs.logDebug(m_service,"getVolumePreset()");
      return m_VolumePreset;
   }


   /**
    *    <p>
    *    Gets the volume preset Count.
    *    </p>
    *
    *    @return                     number of volume presets, -2147483648 represents an invalid or err
    *
    */
   public int getVolumePresetCount(
   ){
      return m_VolumePresetCount;
   }



   /**
    *    <p>
    *    Gets the volume ramp state.
    *    </p>
    *
    *    @return                     {@link LevelRamp}
    *
    */
   public LevelRamp getVolumeRamp(
   ){
      if(Logs.checkDebug(m_service.getDebugState()))
         Logs.logDebug(m_service,"getVolumeRamp()");
      return m_VolumeRamp;
   }



   /**
    *    <p>
    *    Is the volume mute state on?
    *    </p>
    *
    *
    */
   public boolean isVolumeMuteOn(
   ){
      if(Logs.checkDebug(m_service.getDebugState()))
         Logs.logDebug(m_service,"isVolumeMuteOn()");
      return m_VolumeMute;
   }

   /**
    * Shared across instances. Set lazily by the constructor.
    */
   static Class volumeEventClass;

  

   /**
    * The size is read once before the loop. Each listener's RuntimeException is reported and does
    * not stop delivery to the remaining listeners. The same pattern is used by the three handlers
    * below.
    */
   public final void processVolumeEvent(
      VolumeComponentEvent evt
   ){
      if(Logs.checkDebug(m_service.getDebugState()))
         Logs.logDebug(m_service,"processVolumeEvent(VolumeComponentEvent)");
      int iSize = m_vStatusListeners.size();
      for (int i = 0; i < iSize; i++) {
          IVolumeComponentListener currentListener = null;
          try {
              currentListener = (IVolumeComponentListener)m_vStatusListeners.get(i);
              currentListener.processVolumeEvent(evt);
              
          } catch (RuntimeException e) {
              error("volumeEvent(VolumeComponentEvent) Exception: " + e.getMessage());
          }
      }
   }

   public final void processVolumeMuteEvent(
      VolumeComponentEvent evt
   ){
      if(Logs.checkDebug(m_service.getDebugState()))
         Logs.logDebug(m_service, "processVolumeMuteEvent(VolumeComponentEvent)");
      int iSize = m_vStatusListeners.size();
      for (int i = 0; i < iSize; i++) {
          IVolumeComponentListener currentListener = null;
          try {
              currentListener = (IVolumeComponentListener)m_vStatusListeners.get(i);
              currentListener.processVolumeMuteEvent(evt);
          } catch (RuntimeException e) {
              error("volumeMuteOnEvent(VolumeComponentEvent) Exception: " + e.getMessage());
          }
      }
   }

   public final void processVolumePresetEvent(
      VolumeComponentEvent evt
   ){
      if(Logs.checkDebug(m_service.getDebugState()))
         Logs.logDebug(m_service,"processVolumePresetEvent(VolumeComponentEvent)");
      int iSize = m_vStatusListeners.size();
      for (int i = 0; i < iSize; i++) {
          IVolumeComponentListener currentListener = null;
          try {
              currentListener = (IVolumeComponentListener)m_vStatusListeners.get(i);
              currentListener.processVolumePresetEvent(evt);
          } catch (RuntimeException e) {
              error("volumePresetEvent(VolumeComponentEvent) Exception: " + e.getMessage());
          }
      }
   }

   public final void processVolumeRampEvent(
      VolumeComponentEvent evt
   ){
      if(Logs.checkDebug(m_service.getDebugState()))
         Logs.logDebug(m_service,"processVolumeRampEvent(VolumeComponentEvent)");
      int iSize = m_vStatusListeners.size();
      for (int i = 0; i < iSize; i++) {
          IVolumeComponentListener currentListener = null;
          try {
              currentListener = (IVolumeComponentListener)m_vStatusListeners.get(i);
              currentListener.processVolumeRampEvent(evt);
          } catch (RuntimeException e) {
              error("processVolumeRampEvent(VolumeComponentEvent) Exception: " + e.getMessage());
          }
      }
   }

   /**
    *    <p>
    *    Sends the current volume, mute, preset and ramp state to the caller
    *    as volume events.
    *    </p>
    *
    */
   public void refresh(
   ){
      if(Logs.checkDebug(m_service.getDebugState()))
         Logs.logDebug(m_service,"getVolumeComponentIndex()");
      try {
          VolumeComponentEvent event;

          // Each pooled event is returned to the pool right after the synchronous dispatch, so the
          // caller must not keep a reference to it. The order is volume, mute, preset, then ramp.
          event = (VolumeComponentEvent) m_VolumeComponentEventObjectPool.borrowObject(
                  m_caller, abstraction.getVolume(), m_Index);
          m_caller.processVolumeEvent(event);
          m_VolumeComponentEventObjectPool.returnObject(event);

          event = (VolumeComponentEvent) m_VolumeComponentEventObjectPool.borrowObject(
                  m_caller, abstraction.isVolumeMuteOn(), m_Index);
          m_caller.processVolumeMuteEvent(event);
          m_VolumeComponentEventObjectPool.returnObject(event);

          event = (VolumeComponentEvent) m_VolumeComponentEventObjectPool.borrowObject(
                  m_caller, abstraction.getVolumePreset(), m_Index);
          m_caller.processVolumePresetEvent(event);
          m_VolumeComponentEventObjectPool.returnObject(event);

          event = (VolumeComponentEvent) m_VolumeComponentEventObjectPool.borrowObject(
                  m_caller, abstraction.getVolumeRamp(), m_Index);
          m_caller.processVolumeRampEvent(event);
          m_VolumeComponentEventObjectPool.returnObject(event);
      } catch (Exception e) {
          error("refresh Exception: " + e.getMessage());
      }
   }


   /**
    *    <p>
    *    Resets the cached volume state to invalid values.
    *    </p>
    *
    *
    */
   public void reinitialize() {

      if(Logs.checkDebug(m_service.getDebugState()))
         Logs.logDebug(m_service,"getVolumeComponentIndex()");

      //Initialize volume values
      m_Volume = Integer.MIN_VALUE;
      m_VolumeMute = false;
      m_VolumePreset = Integer.MIN_VALUE;
      // The preset count is also invalid until set, which makes cycleVolumePreset do nothing.
      m_VolumePresetCount = Integer.MIN_VALUE;

      //Initialize ramp rate
      m_VolumeRamp = LevelRamp.INVALID;

   }



   public final void removeVolumeComponentListener(IVolumeComponentListener lstnr)           
   {
      if(Logs.checkDebug(m_service.getDebugState()))
         Logs.logDebug(m_service,"removeVolumeComponentListener(IVolumeComponentListener)");
      // Removing a listener that was never added is reported as an error, not thrown.
      if(!m_vStatusListeners.remove(lstnr))
      {
         error("Unable to unregister VolumeComponent listener for Duet module");
      }
   }



   /**
    *    <p>
    *    Requests saving the current volume level to the specified preset.
    *    This implementation only logs the call.
    *    </p>
    *
    *    @param preset       number from 1 to getVolumePresetCount()
    *    
    */
   public void saveVolumePreset(int preset) {
      if(Logs.checkDebug(m_service.getDebugState()))
         Logs.logDebug(m_service,"saveVolumePreset("+preset+")");
   }


   /**
    *    <p>
    *    Requests a new volume level.
    *    This implementation only logs the call.
    *    </p>
    *
    *    @param level        new volume level
    *    
    */
   public void setVolume(int level) {
      if(Logs.checkDebug(m_service.getDebugState()))
         Logs.logDebug(m_service,"setVolume("+level+")");
   }



   /**
    *    <p>
    *    Requests a new muting state.
    *    This implementation only logs the call.
    *    </p>
    *
    *    @param on true if mute is on.
    *
    */
   public void setVolumeMuteOn(boolean on){
      if(Logs.checkDebug(m_service.getDebugState()))
         Logs.logDebug(m_service,"setVolumeMuteOn(boolean)");
   }


   /**
    *    <p>
    *    Requests a new volume preset.
    *    This implementation only logs the call.
    *    </p>
    *
    *    @param preset       new volume preset
    *
    */
   public void setVolumePreset(
      int preset
   ){
      if(Logs.checkDebug(m_service.getDebugState()))
         Logs.logDebug(m_service,"setVolumePreset("+preset+")");
   }



   /**
    *    <p>
    *    Requests a new volume ramping state.
    *    This implementation only logs the call.
    *    </p>
    *
    *    @param enumValue            ramping state
    *
    */
   public void setVolumeRamp(LevelRamp enumValue){
      if(Logs.checkDebug(m_service.getDebugState()))
         Logs.logDebug(m_service,"setVolumeRamp(LevelRamp)");
   }

   /**
    *    <p>
    *    Set internal volume
    *    </p>
    *
         *    @param level  new volume
         *    
    */
   public void updateVolume(int level)
   {
      if(Logs.checkDebug(m_service.getDebugState()))
         Logs.logDebug(m_service,"updateVolume("+level+")");
      // An event is sent only when the value changes. Repeating the same level is silent.
      if(m_Volume != level)
      {
         m_Volume = level;
         try{
            VolumeComponentEvent event = (VolumeComponentEvent)m_VolumeComponentEventObjectPool.borrowObject(m_caller, m_Volume ,m_Index);
            m_caller.processVolumeEvent(event);
            m_VolumeComponentEventObjectPool.returnObject(event);
         } catch (Exception e){error("updateVolume Exception: " + e.getMessage());}
      }
   }
   
   /**
    *    <p>
    *    Set internal mute
    *    </p>
    *
         *    @param on indicate whether audio is muted
         *    
    */
   public void updateVolumeMute(boolean on) {
      if(Logs.checkDebug(m_service.getDebugState()))
         Logs.logDebug(m_service,"updateVolumeMute("+on+")");
      if(m_VolumeMute != on)
      {
         m_VolumeMute = on;
         try{
            VolumeComponentEvent event = (VolumeComponentEvent)m_VolumeComponentEventObjectPool.borrowObject(m_caller, m_VolumeMute ,m_Index);
            m_caller.processVolumeMuteEvent(event);
            m_VolumeComponentEventObjectPool.returnObject(event);
         } catch (Exception e){error("updateVolumeMute Exception: " + e.getMessage());}
      }
   }
   
   /**
    *    <p>
    *    Set internal volume preset
    *    </p>
    *
         *    @param preset  new preset
         *    
    */
   public void updateVolumePreset(int preset) {
      if(Logs.checkDebug(m_service.getDebugState()))
         Logs.logDebug(m_service,"updateVolumePreset("+preset+")");
      // Same change-only rule as updateVolume.
      if(m_VolumePreset != preset)
      {
         m_VolumePreset = preset;
         try{
            VolumeComponentEvent event = (VolumeComponentEvent)m_VolumeComponentEventObjectPool.borrowObject(m_caller, m_VolumePreset ,m_Index);
            m_caller.processVolumePresetEvent(event);
            m_VolumeComponentEventObjectPool.returnObject(event);
         } catch (Exception e){error("updateVolumePreset Exception: " + e.getMessage());}
      }
   }
   
   /**
    *    <p>
    *    Set internal volume preset count
    *    </p>
    *
         *    @param count  new preset count
         *    
    */
   public void updateVolumePresetCount(int count) {
      // Only stores the count. No event is sent for a preset count change.
      if(Logs.checkDebug(m_service.getDebugState()))
         Logs.logDebug(m_service,"updateVolumePresetCount("+count+")");
         m_VolumePresetCount = count;
      }
   
   /**
    *    <p>
    *    Set internal ramp rate
    *    </p>
    *
         *    @param ramp     new ramp rate
         *    
    */
   public void updateVolumeRamp(LevelRamp ramp) {
      if(Logs.checkDebug(m_service.getDebugState()))
         Logs.logDebug(m_service,"updateVolumeRamp("+ramp.getName()+")");
    // Compares with equals, so only a different ramp value sends an event.
    if(!m_VolumeRamp.equals(ramp))
    {
       LevelRamp oldRamp = m_VolumeRamp;
       // Locks on the old ramp object while swapping in the new one. The event is built from
       // m_VolumeRamp after the swap.
       synchronized(m_VolumeRamp)
       {
          m_VolumeRamp = ramp;
       }
          try{
              VolumeComponentEvent event = (VolumeComponentEvent)m_VolumeComponentEventObjectPool.borrowObject(m_caller, m_VolumeRamp ,m_Index);
              m_caller.processVolumeRampEvent(event);
              m_VolumeComponentEventObjectPool.returnObject(event);
          } catch (Exception e){error("updateVolumeRamp Exception: " + e.getMessage());}
   }
   } 

   /**
    * All error reporting goes through the diagnostic channel instead of throwing.
    */
   private void error(String sMsg) {
       DiagnosticString.send(0, 0, sMsg);
   }
   private int m_Volume;
   private boolean m_VolumeMute;
   private int m_VolumePreset;
   private int m_VolumePresetCount;
   private LevelRamp m_VolumeRamp = LevelRamp.INVALID;
   private ComponentEventObjectPool m_VolumeComponentEventObjectPool;
   
   private IVolumeComponent abstraction;
   private IVolumeComponent m_caller;
   private int m_Index = 1;
   private Service m_service;
   private Vector m_vStatusListeners;

 
}
