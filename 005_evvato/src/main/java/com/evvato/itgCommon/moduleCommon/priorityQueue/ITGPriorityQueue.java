package com.evvato.itgCommon.moduleCommon.priorityQueue;

import EDU.oswego.cs.dl.util.concurrent.BoundedLinkedQueue;

/**
 * Fixed-count set of bounded queues, one per priority level; levels are numbered from 1, and a
 * higher number is served first.
 */
public class ITGPriorityQueue {

   private static final int MAX_QUEUE_SIZE = 2000;

   /**
    * Accepted level counts run from NO_PRIORITY to MAX_PRIORITY, so 1 to 5.
    */
   private static final int MAX_PRIORITY = 5,
      NO_PRIORITY = 1;

   private final boolean m_bFullReplyReceived = true;

   private int m_nLevels = 1;

   private BoundedLinkedQueue[] myQueue;

   public ITGPriorityQueue() {
      this(NO_PRIORITY, MAX_QUEUE_SIZE);
   }

   /**
    * @param nNumberOfPriorities
    */
   public ITGPriorityQueue(int nNumberOfPriorities) {
      this(nNumberOfPriorities, MAX_QUEUE_SIZE);
   }

   /**
    * @param nNumberOfPriorities
    * @param maxQueueSize
    */
   public ITGPriorityQueue(int nNumberOfPriorities, int maxQueueSize) {

      // Any count outside 1..5 fails here before any queue is built.
      if ((nNumberOfPriorities < NO_PRIORITY) || (nNumberOfPriorities > MAX_PRIORITY)) {
         throw new IllegalArgumentException();
      }

      m_nLevels = nNumberOfPriorities;

      myQueue = new BoundedLinkedQueue[nNumberOfPriorities];

      for (int i = 0; i < m_nLevels; i++) {
         myQueue[i] = new BoundedLinkedQueue(maxQueueSize);
      }
   }

   /**
    * Empties every level; levels that are already empty are skipped.
    */
   public void clearQue() {

      for (int i = 1; i <= m_nLevels; i++) {

         if (getQueSize(i) > 0) {

            clearQue(i);
         }
      }
   }

   /**
    * @param nPriorityLevel
    */
   public void clearQue(int nPriorityLevel) {

      // Out-of-range levels are ignored rather than rejected.
      if (nPriorityLevel < NO_PRIORITY || nPriorityLevel > m_nLevels) {
         return;
      }

      // The queue is drained one non-blocking poll at a time; an interrupt is printed and the loop keeps going
      // until the level is empty.
      while ((!myQueue[(nPriorityLevel - 1)].isEmpty())) {
         try {
            myQueue[(nPriorityLevel - 1)].poll(0);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * @return Object
    */
   public synchronized Object doDeq() {
      // dequeue from the highest priority queue that has an entry
      if (getQueSize() > 0) {
         // State is valid - ready to service this request
         // loop through all priority levels
         for (int i = m_nLevels - 1; i >= 0; i--) {
            // check the queue level - highest priority level first
            if (myQueue[i].size() > 0) {
               try {
                  return myQueue[i].poll(0);
               } catch (InterruptedException e) {
                  return null;
               }
            }
         }
         return null;

      } else {
         // nothing on the queue to be dequeued
         return null;
      }
   }

   /**
    * @param nPriorityLevel
    * @return Object
    */
   public synchronized Object doDeq(int nPriorityLevel) {

      if (nPriorityLevel < NO_PRIORITY || nPriorityLevel > m_nLevels) {
         return null;
      }

      try {
         return myQueue[(nPriorityLevel - 1)].poll(0);
      } catch (InterruptedException e) {
         return null;
      }
   }

   /**
    * @param o
    * @return int
    */
   public int doEnq(Object o) {

      if (myQueue[m_nLevels - 1] != null) {
         try {
            myQueue[m_nLevels - 1].put(o);
         } catch (InterruptedException e) {
         }
      }

      return getQueSize();
   }

   /**
    * @param o
    * @param nPriorityLevel
    * @return int
    */
   public int doEnq(Object o, int nPriorityLevel) {

      // An out-of-range level drops the item and only reports the current total size.
      if (nPriorityLevel < NO_PRIORITY || nPriorityLevel > m_nLevels) {
         return getQueSize();
      }

      try {
         myQueue[(nPriorityLevel - 1)].put(o);
      } catch (InterruptedException e) {
      }

      return getQueSize();
   }

   /**
    * @param nPriorityLevel
    * @return BoundedLinkedQueue
    */
   public synchronized BoundedLinkedQueue getQue(int nPriorityLevel) {

      if (nPriorityLevel < NO_PRIORITY || nPriorityLevel > m_nLevels) {
         return null;
      }

      return myQueue[(nPriorityLevel - 1)];
   }

   /**
    * @return int
    */
   public synchronized int getQueSize() {
      int size = 0;
      // Levels are 1-based here and are mapped to array index level-1.
      for (int i = 1; i <= m_nLevels; i++) {
         size = size + myQueue[i - 1].size();
      }
      return size;
   }

   /**
    * @param nPriorityLevel
    * @return int
    */
   public synchronized int getQueSize(int nPriorityLevel) {

      if (nPriorityLevel < NO_PRIORITY || nPriorityLevel > m_nLevels) {
         return 0;
      }

      return myQueue[(nPriorityLevel - 1)].size();
   }

   /**
    * @return Object
    */
   public synchronized Object peek() {
      // Look at the highest order queue
      if (getQueSize() > 0) {
         // State is valid
         // loop through all priority levels
         for (int i = m_nLevels - 1; i >= 0; i--) {
            // check the queue level - highest priority level first
            if (myQueue[i].size() > 0) {
               return myQueue[i].peek();
            }
         }
         return null;

      } else {
         // nothing on the queue to be peeked at
         return null;
      }
   }

   /**
    * @param nPriorityLevel
    * @return Object
    */
   public synchronized Object peek(int nPriorityLevel) {

      if (nPriorityLevel < NO_PRIORITY || nPriorityLevel > m_nLevels) {
         return null;
      }

      return myQueue[(nPriorityLevel - 1)].peek();
   }

}
