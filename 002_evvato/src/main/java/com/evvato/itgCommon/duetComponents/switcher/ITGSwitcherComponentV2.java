/*
 * Extends the base switcher with its own memory of which input feeds each output, kept separately
 * for audio and video. updateSwitcherInputOutputV2 records routes and forwards only those that
 * change. getInput and getOutput answer queries from that memory, and ALL queries also fire switch
 * events for each level. refresh replays the preset and then every known route through pooled
 * events. reinitialize resizes the matrix to the current output count.
 */
package com.evvato.itgCommon.duetComponents.switcher;

import com.evvato.duet.core.osgi.Service;
import com.evvato.duet.devicesdk.base.Logs;
import com.evvato.duet.devicesdk.component.ISwitcherComponent;
import com.evvato.duet.devicesdk.component.SwitcherComponentEvent;
import com.evvato.duet.devicesdk.component.SwitcherComponentEventObjectPool;
import com.evvato.duet.devicesdk.component.SwitcherComponentImpl;
import com.evvato.duet.devicesdk.type.SwitchLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ITGSwitcherComponentV2 extends SwitcherComponentImpl
{
	private final ISwitcherComponent m_caller;
	private final Service m_service;
	/**
	 * A one-element array holding 0, returned for an invalid input; the array is shared, so
	 * callers must not modify it.
	 */
	private final static int[] NONE = new int[1];
	
	/**
	 * Scratch list reused by getOutput and cleared at the start of each call.
	 */
	private ArrayList _values = new ArrayList();
	// 0th position is video/audio, 1st position is audio and 2nd position is video
	private int[][] _output = new int[3][1];
	/**
	 * refresh borrows events from this pool and returns each one after dispatch.
	 */
	private final SwitcherComponentEventObjectPool m_SwitcherComponentEventObjectPool	= new SwitcherComponentEventObjectPool();
	
    /**
     * The index of this component, passed on to its events
     */
    private final int _index;
	
	public ITGSwitcherComponentV2(ISwitcherComponent abstraction)
	{
		// Defaults the component index to 1.
		this(abstraction, 1);
	}

	public ITGSwitcherComponentV2(ISwitcherComponent caller, int index)
    {
   		super(caller, index);
       m_caller = caller;
       // The caller must also be a Service, which supplies logging and the debug state.
       m_service = (Service)m_caller;
       _index = index;
    }
	
	public void reinitialize()
    {
    	_values = new ArrayList();
    	// 3 values of _output has [0]  => video&audio, [1] => audio, [2] => video
    	if ( getOutputCount() > 0)
    		_output = new int[3][getOutputCount()];
		// If getOutputCount() is 0, the previous matrix is kept, and it starts out 3x1.
		super.reinitialize();
    }
	
	public void switchInputToOutput(SwitchLevel sl, int input, int[] output)
	{
        for ( int i = 0; i < output.length; ++i)
        {
        	// Each output is switched on its own through the single-output overload.
        	switchInputToOutput(sl, input, output[i]);
        }
	}
    
	public void switchInputToOutput(SwitchLevel sl, int[] input, int[] output)
    {
        int nOutputLen = output.length;
        int nInputLen = input.length;
        // Pairs are taken up to the shorter length: inputs {1,2,3} with outputs {4,5} give 1→4 and
        // 2→5, and input 3 is dropped.
        int count = Math.min(nOutputLen, nInputLen);

        if ( nInputLen != nOutputLen )
        {
            Logs.logError(m_service, "Input and Output array sizes are not same.  Will proceed using the smallest array size.");
        }

        for (int i = 0; i < count; ++i)
        {
        	switchInputToOutput(sl, input[i], output[i]);
        }
    }

	public void updateSwitcherInputOutputV2(SwitchLevel sl, int input, int[] outputs)
	{
		if (Logs.checkInfo(m_service.getDebugState()))
			Logs.logInfo(m_service, new StringBuilder("updateSwitcherInputOutputV2(").append(sl.getName()).append(input).append(",")
					.append(Arrays.toString(outputs)).append(")").toString());
		
		int nLevel = 0;
		
		// ALL is split into separate video and audio updates, so it never writes row 0; levels
		// other than AUDIO, VIDEO or ALL keep nLevel 0.
		if ( sl == SwitchLevel.ALL )
    	{
        	updateSwitcherInputOutputV2(SwitchLevel.VIDEO, input, outputs);
        	updateSwitcherInputOutputV2(SwitchLevel.AUDIO, input, outputs);
        	return;
    	}

		// Keep the last known input per output to prevent duplicate updates.
		// If we know that input is already set on these outputs, we will ignore that
		if ( sl == SwitchLevel.AUDIO )
		{
			nLevel = 1;
		}
		else if( sl == SwitchLevel.VIDEO )
		{
			nLevel = 2;
		}
		
		// Outputs are 1-based and the loop stops at the first 0. The base is sent the whole array
		// once per changed output, so with outputs {1,2} both changed it receives {1,2} twice.
		for (int i = 0; i < outputs.length && outputs[i] != 0; i++)
		{
			if ( _output[nLevel][outputs[i] - 1] != input )
			{
				_output[nLevel][outputs[i] - 1] = input;
				super.updateSwitcherInputOutput(sl, input, outputs);
			}
		}

	}
	
    public int getInput(SwitchLevel sl, int output)
    {
    	int m_input = 0;
    	SwitcherComponentEvent e = null;
    	
        // An out-of-range output returns 0.
        if ( output < 1 || output > getOutputCount() )
            return 0;
        
        try
        {
	        // Fires a video and an audio event for this output, then returns the shared input.
	        // Video 3 with audio 3 returns 3, and video 3 with audio 5 returns Integer.MIN_VALUE.
	        if ( sl == SwitchLevel.ALL )
	        {
	        	m_input = getInput(SwitchLevel.VIDEO, output);
	        	
	        	e = new SwitcherComponentEvent(m_caller, SwitchLevel.VIDEO, m_input, new int[] {output}, _index);
	        	
	        	processSwitchEvent(e);

				m_input = getInput(SwitchLevel.AUDIO, output);
	        	
	        	e = new SwitcherComponentEvent(m_caller, SwitchLevel.AUDIO, m_input, new int[] {output}, _index);
				 
				processSwitchEvent(e);
				
				if (getInput(SwitchLevel.VIDEO, output) == getInput(SwitchLevel.AUDIO, output))
				{
					return (getInput(SwitchLevel.VIDEO, output));
				}
				else
				{
					return Integer.MIN_VALUE;
				}
	        }
	
	        if ( sl == SwitchLevel.AUDIO )
	        {
	            return _output[1][output - 1];
	        }
	        else if ( sl == SwitchLevel.VIDEO )
	        {
	            return _output[2][output - 1];
	        }
        }
        catch ( Exception ex )
	    {
        	Logs.logError(m_service, ex.getLocalizedMessage());
	    }
	    // Also returned for other levels and after a logged exception.
	    return 0;
    }
    
    public int[] getOutput( SwitchLevel sl, int input )
   {
    	int nLevel = 0;
		
    	// Invalid input
		if ( input < 1 || input > getInputCount() )
		{
			return NONE;
		}
		
		_values.clear();
    	
    	// ALL fires an event for each level that matches, but lists only the outputs where audio
    	// and video both carry this input.
    	if ( sl == SwitchLevel.ALL )
    	{
    		for (int i = 0; i < getOutputCount(); i++)
    		{
    			int m_output = i + 1;

    			if ( _output[1][i] == input )
    			{
    				SwitcherComponentEvent e = new SwitcherComponentEvent(m_caller, SwitchLevel.AUDIO, input, new int[] {m_output}, _index);
    				 
    				processSwitchEvent(e);
    			}
    			
    			if ( _output[2][i] == input )
    			{
    				SwitcherComponentEvent e = new SwitcherComponentEvent(m_caller, SwitchLevel.VIDEO, input, new int[] {m_output}, _index);
    				 
    				processSwitchEvent(e);
    			}
    			
    			if ( _output[1][i] == input && _output[2][i] == input )
    			{
    				_values.add(new Integer(m_output));
    			}
    		}
    		
    	}
    	else if ( sl == SwitchLevel.AUDIO )
		{
			nLevel = 1;

			for (int i = 0; i < getOutputCount(); i++)
			{
				if ( _output[nLevel][i] == input )
				{
					_values.add(new Integer(i + 1));
				}
			}
		}
		else if ( sl == SwitchLevel.VIDEO )
		{
			nLevel = 2;
			
			for (int i = 0; i < getOutputCount(); i++)
			{
				if ( _output[nLevel][i] == input )
				{
					_values.add(new Integer(i + 1));
				}
			}
		}
   		
  		if ( _values.size() == 0 )
   		{
   			// No match gives a fresh {0}, the same shape as NONE.
   			return (new int[1]);
   		}

     	int[] m_output = new int[_values.size()];

     	for (int i = 0; i < m_output.length; i++)
     	{
     		m_output[i] = ((Integer)_values.get(i)).intValue();
     	}
     	
     	return m_output;
   }

    /**
     * Notify client of all components current state.
     */
    public void refresh()
    {
    	if (Logs.checkInfo(m_service.getDebugState()))
			Logs.logInfo(m_service, "refresh()");

    	SwitcherComponentEvent event = null;
    	try 
		{
			// The preset event goes out first; a failure here is logged and the route replay still
			// runs.
			event = (SwitcherComponentEvent)m_SwitcherComponentEventObjectPool.borrowObject(m_caller, m_caller.getSwitcherPreset(), _index);
			m_caller.processSwitcherPresetEvent(event);
			m_SwitcherComponentEventObjectPool.returnObject(event);
		} 
		catch (Exception e) 
		{
			 Logs.logError(m_service, "refresh exception for Preset " + e.getMessage());
		}
        ArrayList al = getListOfInputs();
        
        int alSize = al.size();
        for ( int i = 0; i < alSize; ++i)
        {
        	try
        	{
        		// Inputs come back as strings from getListOfInputs and are parsed here.
        		int input = Integer.parseInt((String)al.get(i));
        		List switchLevels = this.getSwitchLevelValues();
	            for ( int j = 0; j < switchLevels.size(); ++j)
	            {
	            	SwitchLevel sl = (SwitchLevel)switchLevels.get(j);
	            	int[] output = null;
	            	
	            	// ALL is skipped, which leaves output null so no event is sent for it.
	            	if ( SwitchLevel.ALL != sl )
	            	{
	            		output = getOutput(sl, input);
	            	}
	            	
		        	// getOutput never returns an empty array, so a level with no route for this
		        	// input yields {0} and dispatches an event with output 0.
		        	if ( (output != null ) && (output.length > 0))
		            {
		        		for ( int k = 0; k < output.length; ++k)
		                {
		        			event = (SwitcherComponentEvent)m_SwitcherComponentEventObjectPool.borrowObject(m_caller, sl, input, new int[] {output[k]}, _index);
	            			m_caller.processSwitchEvent(event);
	            			m_SwitcherComponentEventObjectPool.returnObject(event);
		                }
		            }
	            }
        	}
        	catch ( NumberFormatException nfex )
        	{
        		Logs.logError(m_service, "refresh exception for input " + al.get(i));
        	}
        	catch (Exception e) 
        	{
        		 Logs.logError(m_service, "refresh Exception: " + e.getMessage());
        	}
        }
    }
    
    public ArrayList<String> getListOfInputs()
    {
    	ArrayList<String> l = new ArrayList<String>();
    	
    	// Collects each distinct non-zero input from all three rows as a string, in first-seen
    	// order.
    	for (int i = 0; i < 3; i++)
    	{
    		for (int j = 0; j < getOutputCount(); j++)
    		{
    			if ( (_output[i][j] != 0) && (!l.contains(String.valueOf(_output[i][j]))))
    					l.add(String.valueOf(_output[i][j]));
    		}
    	}

    	return l;
    }
}
