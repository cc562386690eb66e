package com.evvato.itgCommon.moduleCommon.threadPool;

import com.evvato.itgCommon.lang.concurrents.BoundedLinkedQueue;
import com.evvato.itgCommon.lang.concurrents.PooledExecutor;
import com.evvato.itgCommon.lang.concurrents.ReaderPreferenceReadWriteLock;
import com.evvato.itgCommon.lang.concurrents.SyncList;
import com.evvato.itgCommon.lang.text.NumericUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs queued requests on a pooled executor with a bounded buffer, and can skip a request while
 * another with the same key is still pending.
 */
public class ThreadPoolProcessorImpl
    implements IThreadPoolRequest, IThreadPoolProcessor
{

    private class ProcessCmdThread
    {

        /**
         * Holds up to 100 waiting commands by default; setBufferSize changes this.
         */
        private final BoundedLinkedQueue _processBuffer =
            new BoundedLinkedQueue(100);
        private final PooledExecutor _pool;
        private final String _threadPoolName;

        private ProcessCmdThread(String threadPoolName)
        {
            _threadPoolName = threadPoolName;
            _pool = new PooledExecutor(getProcessBuffer());
            // At most 5 worker threads unless setMaximumPoolSize changes it.
            getPool().setMaximumPoolSize(5);
            // When the buffer is full, the oldest waiting command is dropped so execute does not
            // block.
            getPool().discardOldestWhenBlocked();
        }

        protected PooledExecutor getPool()
        {
            return _pool;
        }

        private BoundedLinkedQueue getProcessBuffer()
        {
            return _processBuffer;
        }

        private String getThreadPoolName()
        {
            return _threadPoolName;
        }

        public Thread newThread(Runnable command)
        {
            return newThread(command, getThreadPoolName());
        }

        public Thread newThread(Runnable command, String name)
        {
            return getPool().getThreadFactory().newThread(command, name);
        }

    }

    private static final String
        THREAD_POOL_NAME = ":ITGPool";

    /**
     * Keys of requests submitted through requestIgnoreIfAlreadyQueued that have not yet finished
     * running.
     */
    private final SyncList
        _awaitingExecution = new SyncList(new ArrayList(), new ReaderPreferenceReadWriteLock());

    private final ProcessCmdThread
        _processCmdThread;

    /** Pooled request running either an IThreadPoolInvoker or an IThreadPoolCallback */
    private class QueueRequest
        implements Runnable
    {
        private final IThreadPoolInvoker
            _invoke;
        private final IThreadPoolCallback
            _callback;
        private Object
            _data;
        private final int
            _throttle;
        private final String
            _requestKey;

        public QueueRequest(
            IThreadPoolCallback callback,
            Object data)
        {
            this(callback, data, -1);
        }

        public QueueRequest(
            IThreadPoolCallback callback,
            Object data,
            int throttle)
        {
            _callback = callback;
            _data = data;
            _throttle = throttle;
            _invoke = null;
            // The key for callback requests is the class name of data, so all data of one class
            // share a key; null data throws NullPointerException here.
            _requestKey = data.getClass().getName();
        }

        public QueueRequest(
            IThreadPoolInvoker invoke)
        {
            this(invoke, -1);
        }

        public QueueRequest(
            IThreadPoolInvoker invoke,
            int throttle)
        {
            _callback = null;
            _invoke = invoke;
            _throttle = throttle;
            _requestKey = invoke.ignoreDuplicateKey();
        }

        public void run()
        {
            if (_invoke != null)
            {
                _invoke.invoke();
            }
            else
            {
                _callback.requestProcessCallback(_data);
            }
            // The sleep runs after the work and before the key is released, so a duplicate is
            // blocked for the throttle time too.
            if (_throttle > 0)
            {
                try
                {
                    Thread.sleep(_throttle);
                }
                catch (InterruptedException ignore)
                {
                }
            }
            // Every request removes its key when done, including ones submitted through
            // requestProcess that share the key of a pending request.
            if (isAwaitingExecutionContains(_requestKey)) {
                getAwaitingExecution().remove(_requestKey);
            }
        }
    }

    public ThreadPoolProcessorImpl(int moduleVirturalDeviceNumber)
    {
        // The pool name is the device number followed by ":ITGPool", e.g. 5 gives "5:ITGPool".
        this(NumericUtil.itoa(moduleVirturalDeviceNumber)
            .concat(THREAD_POOL_NAME));
    }

    public ThreadPoolProcessorImpl(String threadNamePrefix)
    {
        _processCmdThread = new ProcessCmdThread(threadNamePrefix);
    }

    private void addRequestToPool(Runnable command)
        throws InterruptedException
    {
        getProcessCmdThread().getPool().execute(command);
    }

    private SyncList
    getAwaitingExecution()
    {
        return _awaitingExecution;
    }

    private ProcessCmdThread getProcessCmdThread()
    {
        return _processCmdThread;
    }

    private boolean isAwaitingExecutionContains(String ignoreDuplicateKey)
    {
        return getAwaitingExecution().contains(ignoreDuplicateKey);
    }

    private boolean notAwaitingExecutionContains(
        String ignoreDuplicateKey)
    {
        return ! isAwaitingExecutionContains(ignoreDuplicateKey);
    }

    public void abortWhenBlocked()
    {
        getProcessCmdThread().getPool().abortWhenBlocked();
    }

    public void clearProcessQueue()
    {
        // Polls with zero timeout until the buffer is empty; interrupts are swallowed so the loop
        // goes on.
        while (getProcessCmdThread().getProcessBuffer().size() > 0)
        {
            try
            {
                getProcessCmdThread().getProcessBuffer().poll(0);
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    public void discardOldestWhenBlocked()
    {
        getProcessCmdThread().getPool().discardOldestWhenBlocked();
    }

    public void discardWhenBlocked()
    {
        getProcessCmdThread().getPool().discardWhenBlocked();
    }

    public List drain()
    {
        return getProcessCmdThread().getPool().drain();
    }

    public int getBufferCapacity()
    {
        return getProcessCmdThread().getProcessBuffer().capacity();
    }

    public long getKeepAliveTime()
    {
        return getProcessCmdThread().getPool().getKeepAliveTime();
    }

    public int getMaximumPoolSize()
    {
        return getProcessCmdThread().getPool().getMaximumPoolSize();
    }

    public int getMinimumPoolSize()
    {
        return getProcessCmdThread().getPool().getMinimumPoolSize();
    }

    public int getPoolSize()
    {
        return getProcessCmdThread().getPool().getPoolSize();
    }

    public int getProcessBufferSize()
    {
        return getProcessCmdThread().getProcessBuffer().size();
    }

    public int getQueuedItemCount()
    {
        return getProcessCmdThread().getProcessBuffer().size();
    }

    public void interruptAll()
    {
        getProcessCmdThread().getPool().interruptAll();
    }

    public void requestIgnoreIfAlreadyQueued(
        IThreadPoolCallback caller,
        Object data)
        throws InterruptedException
    {
        // The check and the add are separate steps, so two threads with the same key can both get
        // past the check.
        if (isAwaitingExecutionContains(data.getClass().getName())) {
            return;
        }
        // A key stays listed if its request never runs, for example after being discarded or
        // drained, and later requests with that key are then skipped.
        getAwaitingExecution().add(data.getClass().getName());
        addRequestToPool(new QueueRequest(caller, data));
    }

    public void requestIgnoreIfAlreadyQueued(
        IThreadPoolInvoker invoke)
        throws InterruptedException
    {
        if (isAwaitingExecutionContains(invoke.ignoreDuplicateKey())) {
            return;
        }
        getAwaitingExecution().add(invoke.ignoreDuplicateKey());
        addRequestToPool(new QueueRequest(invoke));
    }

    public void requestProcess(
        IThreadPoolCallback caller,
        Object data)
        throws InterruptedException
    {
        addRequestToPool(new QueueRequest(caller, data));
    }

    public void requestProcess(
        IThreadPoolCallback caller,
        Object data,
        int throttleMills)
        throws InterruptedException
    {
        addRequestToPool(new QueueRequest(caller, data, throttleMills));
    }

    public void requestProcess(
        IThreadPoolInvoker invoke)
        throws InterruptedException
    {
        addRequestToPool(new QueueRequest(invoke));
    }

    public void requestQueue(
        IThreadPoolInvoker invoke,
        int throttleMills)
        throws InterruptedException
    {
        addRequestToPool(new QueueRequest(invoke, throttleMills));
    }

    public void setBufferSize(int newCapacity)
    {
        getProcessCmdThread().getProcessBuffer().setCapacity(newCapacity);
    }

    public void setKeepAliveTime(long msecs)
    {
        getProcessCmdThread().getPool().setKeepAliveTime(msecs);
    }

    public void setMaximumPoolSize(int newMaximum)
    {
        getProcessCmdThread().getPool().setMaximumPoolSize(newMaximum);
    }

    public void setMinimumPoolSize(int newMinimum)
    {
        getProcessCmdThread().getPool().setMinimumPoolSize(newMinimum);
    }

    public void shutdownAfterProcessingCurrentlyQueuedTasks()
    {
        getProcessCmdThread().getPool().shutdownAfterProcessingCurrentlyQueuedTasks();
    }

    public void shutdownNow()
    {
        getProcessCmdThread().getPool().shutdownNow();
    }

}
