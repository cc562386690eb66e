/*
 * Runs submitted work on a pooled executor that is fed by a bounded buffer; each request wraps
 * either a callback with its data or an invoker. The keyed request methods first record a key in a
 * shared list and skip the request while that key is still listed. The key is freed when the
 * request finishes running, is dropped from the buffer, or fails to enqueue. Configuration and
 * shutdown calls pass straight to the executor. Debug logging needs setDebugOn(true) first, since
 * that is the only place the logger is created.
 */
package com.evvato.itgCommon.moduleCommon.threadPool;

import com.evvato.itgCommon.lang.Pauser;
import EDU.oswego.cs.dl.util.concurrent.BoundedLinkedQueue;
import com.evvato.itgCommon.lang.concurrents.PooledExecutor;
import EDU.oswego.cs.dl.util.concurrent.ReaderPreferenceReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.SyncList;
import com.evvato.itgCommon.lang.text.NumericUtil;
import com.evvato.itgCommon.lang.time.DateFunctions;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

import java.util.ArrayList;
import java.util.List;

public class ThreadPoolProcessorImpl
	implements IThreadPoolRequest , IThreadPoolProcessor
{

	private boolean _debug = false;
	private IITGLogger logger = null;
	
	
	/**
	 * This is the sub class that knows how to manage the thread pool
	 */
	private class ProcessCmdThread {
		
		/**
		 * The buffer starts with room for 250 waiting requests; setBufferSize changes this
		 * capacity later.
		 */
		private final BoundedLinkedQueue _processBuffer = new BoundedLinkedQueue(250);
		private final PooledExecutor _pool;
		private final String _threadPoolName; 
		
		
		/**
		 * @param threadPoolName name for the thread pool
		 */
		private ProcessCmdThread(String threadPoolName) {
			_threadPoolName = threadPoolName;
			
			_pool = new PooledExecutor(getProcessBuffer());
			// At most five worker threads run requests unless setMaximumPoolSize changes it.
			_pool.setMaximumPoolSize(5);
			// Drops the oldest waiting request instead of blocking the caller when the buffer is
			// full, and frees its ignore-if-already-queued key.
			_pool.setBlockedExecutionHandler(new PooledExecutor.BlockedExecutionHandler() {
				public boolean blockedAction(Runnable command) throws InterruptedException {
					// poll with zero wait returns at once; if the buffer emptied meanwhile it
					// yields null, which forgetRequest passes over.
					forgetRequest(getProcessBuffer().poll(0));
					// If another caller took the freed slot first, the new command runs on the
					// submitting thread instead, so it is neither lost nor left waiting.
					if(!getProcessBuffer().offer(command, 0)) command.run();
					return true;
				}
			});
		}


		protected PooledExecutor getPool() {return _pool;}


		private String getThreadPoolName() {
			return _threadPoolName;
		}
		
		/**
		 * create a new thread in the thread pool with the thread pool name
		 * @param command
		 * @return
		 */
		public Thread newThread(Runnable command) {
			return newThread(command, getThreadPoolName());
		}
		/**
		 * create a new thread in the thread pool with the name
		 * @param command command to execute
		 * @param name name of the new flow
		 * @return
		 */
		public Thread newThread(Runnable command, String name) {
			// Threads come from the pool's own thread factory and carry the given name.
			return getPool().getThreadFactory().newThread(command, name);
		}


		private BoundedLinkedQueue getProcessBuffer() {
			return _processBuffer;
		}
		
	}
	
	
	
	/**
	 * A unit of queued work: either a callback with its data or an invoker, plus an optional pause
	 * after running and the key that keyed requests check.
	 */
	private class QueueRequest
		implements Runnable
	{
		
		private final IThreadPoolCallback 	_callback;
		private Object 					_data;
		private final int 					_throttle;
		private final IThreadPoolInvoker 	_invoke;
		private final String _requestKey;
		
		/**
		 * Instantiates the QueryRequest
		 * 
		 * @param callback
		 * @param data
		 */
		public QueueRequest(IThreadPoolCallback callback, Object data) {
			// -1 means no pause, and run treats any throttle of zero or less the same way.
			this(callback, data, -1); // no throttle
		}
		/**
		 * Instantiates the QueryRequest
		 * 
		 * @param callback
		 * @param data
		 * @param throttle
		 */
		public QueueRequest(IThreadPoolCallback callback, Object data, int throttle) {
			_callback = callback;
			_data = data;
			_throttle = throttle;
			_invoke = null;
			// The key is the data's class name, so two callback requests whose data share a class
			// count as duplicates; null data fails here with a NullPointerException.
			_requestKey = data.getClass().getName();
		}
		
		

		/**
		 * Instantiates the QueryRequest
		 * 
		 * @param invoke
		 */
		public QueueRequest(IThreadPoolInvoker invoke) {
			this(invoke, -1); // no throttle
		}
		/**
		 * Instantiates the QueryRequest
		 * 
		 * @param invoke
		 * @param throttle
		 */
		public QueueRequest(IThreadPoolInvoker invoke, int throttle) {
			_callback = null;
			_invoke = invoke;
			_throttle = throttle;
			// Invoker requests use the key that the invoker supplies itself.
			_requestKey = invoke.ignoreDuplicateKey();
		}
		
		
		public void run() {
			try {
			if(_invoke != null) {
				_invoke.invoke();
				// Measured from the invoker's creation time to just after invoke returns, so the
				// logged time includes the wait in the buffer.
				if(_debug && logger.doDebug())
					logger.debug(getProcessCmdThread().getThreadPoolName(), " executing invoker, total time to execute: ",  DateFunctions.millisecondsToString(System.currentTimeMillis() - _invoke.getCreationTime()));
				if(_throttle > 0) {
					// The pause runs on the worker thread after the work, keeping that worker busy
					// for the throttle in milliseconds before it can take another request.
					Pauser.pauseFor(_throttle);
				}
			}
			else {
				// Logged before the callback runs, from the callback object's own creation time,
				// so the time covers only what passed before the call.
				if(_debug && logger.doDebug())
					logger.debug(getProcessCmdThread().getThreadPoolName(), " executing callback to ", _callback.getClass().getName(), ", total time to execute: ",  DateFunctions.millisecondsToString(System.currentTimeMillis() - _callback.getCreationTime()));
				_callback.requestProcessCallback(_data);
				if(_throttle > 0) {
					Pauser.pauseFor(_throttle);
				}
			}
			}
			finally {
			// remove from awaiting execution
			if(isAwaitingExecutionContains(_requestKey)) {
				// Done in finally, so a callback or invoker that throws still frees its key;
				// otherwise later keyed requests with that key would be skipped. Unkeyed requests
				// also remove any listed key equal to theirs.
				getAwaitingExecution().remove(_requestKey);
			}
			}
		}
		
	}
	
	
	
	
	/***********************************
	 * 
	 *   Class implementation
	 * 
	 **********************************/	

	private final SyncList _awaitingExecution = new SyncList(new ArrayList(), new ReaderPreferenceReadWriteLock());
	private final ProcessCmdThread _processCmdThread;
	
	
	/**
	 * Instantiates the thread pool with the virtual device virtual number as the base of the name
	 * 
	 * @param moduleVirturalDeviceNumber uses the modules virtual device number
	 */
	public ThreadPoolProcessorImpl(int moduleVirturalDeviceNumber) {
		// The pool name is the device number's text followed by THREAD_POOL_NAME; the static
		// constant is already set here even though it is declared further down.
		this(NumericUtil.itoa(moduleVirturalDeviceNumber).concat(THREAD_POOL_NAME));
	}
	/**
	 * Instantiates
	 * 
	 * @param threadNamePrefix prefix into the thread pool names
	 */
	public ThreadPoolProcessorImpl(String threadNamePrefix) {
		_processCmdThread = new ProcessCmdThread(threadNamePrefix);
	}

	
	private ProcessCmdThread getProcessCmdThread() {return _processCmdThread;}
	
	private boolean isAwaitingExecutionContains(String ignoreDuplicateKey) {return getAwaitingExecution().contains(ignoreDuplicateKey);}
	private boolean notAwaitingExecutionContains(String ignoreDuplicateKey) {return !isAwaitingExecutionContains(ignoreDuplicateKey);}
	
	private static final String THREAD_POOL_NAME = ":ITGPool";
	
	

	/*******************************************
	 * 
	 *   Interface methods implemented here
	 * 
	 *******************************************/
	
	
	public void abortWhenBlocked() {
		getProcessCmdThread().getPool().abortWhenBlocked();
	}

	public void clearProcessQueue() {
		// Empties the buffer one request at a time and frees each key; the requests taken out
		// never run.
		while(getProcessCmdThread().getProcessBuffer().size() > 0) {
			
			try {
				// With zero wait the poll returns at once; an interrupt is ignored and the loop
				// keeps going until size is zero.
				forgetRequest(getProcessCmdThread().getProcessBuffer().poll(0)); //-- immediate
			} 
			catch (InterruptedException e1) {
				/* ignore */
			}
		}
	}

	public void discardOldestWhenBlocked() {
		getProcessCmdThread().getPool().discardOldestWhenBlocked();
	}

	public void discardWhenBlocked() {
		getProcessCmdThread().getPool().discardWhenBlocked();
	}

	public List drain() {
		return getProcessCmdThread().getPool().drain();
	}

	/**
	 * This is the buffer's limit, 250 at start, while getBufferSize and getQueuedItemCount both
	 * report how many requests are waiting now.
	 */
	public int getBufferCapacity() {
		return getProcessCmdThread().getProcessBuffer().capacity();
	}

	public int getBufferSize() {
		return getProcessCmdThread().getProcessBuffer().size();
	}

	public long getKeepAliveTime() {
		return getProcessCmdThread().getPool().getKeepAliveTime();
	}

	public int getMaximumPoolSize() {
		return getProcessCmdThread().getPool().getMaximumPoolSize();
	}

	public int getMinimumPoolSize() {
		return getProcessCmdThread().getPool().getMinimumPoolSize();
	}

	public int getPoolSize() {
		return getProcessCmdThread().getPool().getPoolSize();
	}

	public int getQueuedItemCount() {
		return getProcessCmdThread().getProcessBuffer().size();
	}

	public void interruptAll() {
		getProcessCmdThread().getPool().interruptAll();
	}

	
	private void addRequestToPool(Runnable command) throws InterruptedException { 
		// Checks only the debug flag, not the logger's level; the logger is not null here because
		// setDebugOn(true) creates it before the flag is set.
		if(isDebugOn())
			logger.debug(getProcessCmdThread().getThreadPoolName(), " addRequestToPool: current queued items: ", NumericUtil.itoa(getQueuedItemCount()), " current active threads: ", NumericUtil.itoa(getPoolSize()));
		getProcessCmdThread().getPool().execute(command);
	}
	
	/** Queues a request whose key is recorded as awaiting; the key is freed again if queuing fails. */
	private void addKeyedRequestToPool(QueueRequest request) throws InterruptedException {
		// queued stays false when execute throws, including InterruptedException, so finally
		// removes the key the caller has just added.
		boolean queued = false;
		try {
			addRequestToPool(request);
			queued = true;
		}
		finally {
			if(!queued) getAwaitingExecution().remove(request._requestKey);
		}
	}

	/** Frees the awaiting key of a request taken from the buffer without being run. */
	private void forgetRequest(Object dropped) {
		// A null or non-request item fails the instanceof test and is skipped.
		if(dropped instanceof QueueRequest) getAwaitingExecution().remove(((QueueRequest) dropped)._requestKey);
	}
	
	public void requestIgnoreIfAlreadyQueued(IThreadPoolCallback caller,
			Object data)
		throws InterruptedException
	{
		// The key is added before queuing, so a following call with the same data class is skipped
		// while this request waits or runs.
		if(isAwaitingExecutionContains(data.getClass().getName())) return;
		getAwaitingExecution().add(data.getClass().getName());
		addKeyedRequestToPool(new QueueRequest(caller, data));
	}
	
	public void requestIgnoreIfAlreadyQueued(IThreadPoolInvoker invoke)
		throws InterruptedException
	{
		// Uses the invoker's own key in the same check-then-add order as the callback form.
		if(isAwaitingExecutionContains(invoke.ignoreDuplicateKey())) return;
		getAwaitingExecution().add(invoke.ignoreDuplicateKey());
		addKeyedRequestToPool(new QueueRequest(invoke));
	}
	
	public void requestProcess(IThreadPoolCallback caller, Object data)
		throws InterruptedException
	{
		// The unkeyed variants add no key, so identical requests are all queued.
		addRequestToPool(new QueueRequest(caller, data));
	}

	public void requestProcess(IThreadPoolCallback caller, Object data, int throttleMills)
		throws InterruptedException
	{
		addRequestToPool(new QueueRequest(caller, data, throttleMills));
	}

	public void requestProcess(IThreadPoolInvoker invoke)
		throws InterruptedException
	{
		addRequestToPool(new QueueRequest(invoke));
	}

	public void requestQueue(IThreadPoolInvoker invoke, int throttleMills)
		throws InterruptedException
	{
		// Works like requestProcess with a throttle, for invokers.
		addRequestToPool(new QueueRequest(invoke, throttleMills));
	}
	
	
	public void setBufferSize(int newCapacity) {
		// Changes how many requests the buffer may hold, not how many it holds.
		getProcessCmdThread().getProcessBuffer().setCapacity(newCapacity);
	}

	public void setKeepAliveTime(long msecs) {
		getProcessCmdThread().getPool().setKeepAliveTime(msecs);
	}

	public void setMaximumPoolSize(int newMaximum) {
		getProcessCmdThread().getPool().setMaximumPoolSize(newMaximum);
	}

	public void setMinimumPoolSize(int newMinimum) {
		getProcessCmdThread().getPool().setMinimumPoolSize(newMinimum);
	}

	public void shutdownAfterProcessingCurrentlyQueuedTasks() {
		getProcessCmdThread().getPool().shutdownAfterProcessingCurrentlyQueuedTasks();
	}

	public void shutdownNow() {
		getProcessCmdThread().getPool().shutdownNow();
	}
	private SyncList getAwaitingExecution() {return _awaitingExecution;}
	

	/* (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.threadPool.IThreadPoolProcessor#setDebugOn(boolean)
	 */
    public void setDebugOn(boolean state) {
    	// Creates the logger once, on the first enable, with log level 4, and keeps it when debug
    	// is later turned off.
    	if(state && logger == null) {
    		logger = new ITGLogger(null, this);
    		logger.setLogLevel(4);
    	}
        _debug = state;
    }

	/* (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.threadPool.IThreadPoolProcessor#isDebugOn()
	 */
	public boolean isDebugOn() {
	    return _debug;
	}

	
	/* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.threadPool.IThreadPoolProcessor#notDebugOn()
     */
    public boolean notDebugOn() {
        return !isDebugOn();
    }
	
}
