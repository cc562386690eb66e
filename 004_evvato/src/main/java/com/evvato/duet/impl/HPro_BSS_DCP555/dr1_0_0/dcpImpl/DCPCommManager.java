/*
 * Keeps a WebSocket link to the device. Commands are formatted as "method json" strings, queued,
 * and sent one per tick by a timer that runs only while sending is allowed. On open the session ID
 * is sent as a login, and a status message without a successful login triggers a fresh ID and
 * another login. Incoming messages are acknowledged once per publish they contain, then handed to
 * the message handler on a single-thread executor. setConnectionStatus ties connection state to
 * send permission, the queue timer and the module's flags, while a timer retries the connection
 * when it is neither up nor in progress.
 */
package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl;

import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.commands.ICommand;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.commands.json.HSendCommand;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.connection.HTTPRequest;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.connection.sessionID.RetreiveSessionID;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.handlers.DCPConnectionOnMessageHandlerImpl;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.handlers.DCPConnectionOpenedHandlerImpl;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.handlers.IDCPConnectionOnMessageHandler;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.handlers.IDCPConnectionOpenedHandler;
import com.evvato.itgCommon.lang.callableInterfaces.VoidVoid;
import EDU.oswego.cs.dl.util.concurrent.SynchronizedBoolean;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.lang.time.DateFunctions;
import com.evvato.itgCommon.lang.time.ITimeConstants;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.priorityQueue.ITGPriorityQueue;
import com.evvato.itgCommon.moduleCommon.timerUtils.ITGTimerImpl;
import com.evvato.itgCommon.moduleCommon.timerUtils.interfaces.IITGTimerImpl;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.net.URI;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class DCPCommManager
   extends WebSocketClient
   implements ITimeConstants, ICommand
{
   private final HTTPRequest				_httpRequest								= null;
   /**
    * Holds the "method json" strings built by exec until the queue timer sends them; the timer
    * casts each dequeued entry back to String.
    */
   private final ITGPriorityQueue				_queue										= new ITGPriorityQueue (2);
   /**
    * Gates the queue timer's sending; it is changed only through setOkToSend, which also starts or
    * cancels that timer.
    */
   private final SynchronizedBoolean			_okToSend									= new SynchronizedBoolean (false);
   private IITGTimerImpl							_queueCheckTimerImpl						= null;
   private final RetreiveSessionID				_retreiveSessionID;
   /**
    * Changed only in setConnectionStatus, and only when the new state differs from the stored one.
    */
   private final AtomicBoolean					_connectionStatus							= new AtomicBoolean (false);
   /**
    * Set before connect or reconnect and cleared by every setConnectionStatus call, so the
    * reconnect timer skips its ticks while an attempt is still pending.
    */
   private final AtomicBoolean					_connectionInProgress					= new AtomicBoolean (false);
   private final IHPro_BSS_DCP555				_module;
   private final IDCPConnectionOpenedHandler		_connectionOpenedHandler;
   private final IDCPConnectionOnMessageHandler	_connectionOnMessageHandler;
   /**
    * One worker thread runs the message and opened handlers one at a time in submission order, so
    * they never overlap each other and do not block the socket thread.
    */
   private final ExecutorService					_executorService							= Executors.newSingleThreadExecutor ();
   private final IITGLogger						logger;
   private final ITGTimerImpl					_reconnectimerImpl;

   public DCPCommManager (
            final IHPro_BSS_DCP555 abstraction,
            final URI uri,
            final String ws_ip,
            final int ws_port,
            final String username,
            final String password)
   {
      super (uri);
      _module = abstraction;
      logger = new ITGLogger (_module.rootlogger (),this);
      _connectionOpenedHandler = new DCPConnectionOpenedHandlerImpl (getModule ());
      _connectionOnMessageHandler = new DCPConnectionOnMessageHandlerImpl (getModule ());
      _retreiveSessionID = new RetreiveSessionID (abstraction,ws_ip,username,password);
      setReuseAddr (true);
      // The first attempt starts before the reconnect timer exists; the in-progress flag set here
      // keeps that timer from starting a second attempt until onClose, onError or
      // setConnectionStatus clears it.
      connectWS ();
      // Periodically tries to reconnect while neither connected nor already connecting
      _reconnectimerImpl = new ITGTimerImpl (getModule (), "_reconnectimerImpl", new VoidVoid ()
      {
         public void invoke ()
         {
            if (isConnected ()) return;
            if (isConnectionInProgress ()) return;
            logger.debug (DateFunctions.currentFormattedTimeAndMSecs () + " -->-->-->-->--> DCPCommManager reconnecting invoke()");
            reconnectingWS ();
         }
      }
         ,30000L
         ,true);
   }

   private void connectWS ()
   {
      setConnectionInProgress (true);
      // connect is used only for the first attempt; later attempts go through reconnect, since a
      // Java-WebSocket client cannot be connected twice with connect.
      connect ();
   }

   private void reconnectingWS ()
   {
      setConnectionInProgress (true);
      reconnect ();
   }

   private ExecutorService getExecutorService ()
   {
      return _executorService;
   }

   private HTTPRequest getHttPRequest ()
   {
      return _httpRequest;
   }

   private IHPro_BSS_DCP555 getModule ()
   {
      return _module;
   }

   private IDCPConnectionOnMessageHandler getOnMessageHandler ()
   {
      return _connectionOnMessageHandler;
   }

   private IITGTimerImpl getQueueCheckTimerImpl ()
   {
      // Created on the first setOkToSend call and reused afterwards, so starting and cancelling
      // always act on the same timer.
      if (null == _queueCheckTimerImpl)
      {
         // Drains one queued message per tick while sending is allowed
         _queueCheckTimerImpl = new ITGTimerImpl (getModule (),"_queueCheckTimerImpl",new VoidVoid ()
         {
            public void invoke ()
            {
               if (notConnected ()) return;
               if (isOkToSend () && (getDCPCommManagerQueue ().getQueSize () > 0))
               {
                  final String message = (String) getDCPCommManagerQueue ().doDeq ();
                  // A blank entry is still dequeued but not sent, so it cannot hold up the queue;
                  // each tick sends at most one message.
                  if (StringUtils.isNotBlank (message)) send (message);
               }
            }
         }
         ,10L
         ,false);
      }
      return _queueCheckTimerImpl;
   }

   private RetreiveSessionID getRetreiveSessionID ()
   {
      return _retreiveSessionID;
   }

   private String getSessionID ()
   {
      return getRetreiveSessionID ().getSessionID ();
   }

   private boolean isConnectionInProgress ()
   {
      return _connectionInProgress.get ();
   }

   private boolean notConnectionInProgress ()
   {
      return !isConnectionInProgress ();
   }

   private void sendMessage (final String message)
   {
      getDCPCommManagerQueue ().doEnq (message);
   }

   private void setConnectionInProgress (final boolean state)
   {
      _connectionInProgress.set (state);
   }

   public void closeConnection () throws Exception
   {
      logger.debug ("closeConnection() called...");
      // The reconnect timer is cancelled before closing so it cannot reopen the socket afterwards;
      // setConnectionStatus(false) then stops the queue timer and marks the module offline even if
      // onClose already did.
      _reconnectimerImpl.cancel ();
      close ();
      setConnectionStatus (false);
   }

   public void exec (final String method,
                     final HSendCommand command)
   {
      try
      {
         // On a serialization failure the error is logged and nothing is queued.
         exec (method,getModule ().getJsonMapper ().writeValueAsString (command));
      }
      catch (final JsonProcessingException e)
      {
         logger.exception (e,"hSendCommandJsonToString Error: " + e.getMessage ());
      }
   }

   public void exec (final String method,
                     final List<String> jsonStringCommands)
   {
      if (jsonStringCommands.isEmpty ()) return;
      for (final String jsonStringCommand: jsonStringCommands)
      {
         exec (method,jsonStringCommand);
      }
   }

   public void exec (final String method,
                     final String jsonStringCommand)
   {
      if (StringUtils.isBlank (jsonStringCommand)) return;
      // Blank commands are dropped before this; for example, method "set" and {"a":1} are queued
      // as set {"a":1}.
      sendMessage (String.format ("%s %s",method,jsonStringCommand));
   }

   public ITGPriorityQueue getDCPCommManagerQueue ()
   {
      return _queue;
   }

   public boolean isConnected ()
   {
      return (_connectionStatus.get ());
   }

   public boolean isConnectionOpen ()
   {
      // Open needs both a non-null session ID and the connected flag.
      if (null == getSessionID ()) return false;
      return isConnected ();
   }

   public boolean isOkToSend ()
   {
      return _okToSend.get ();
   }

   public boolean notConnected ()
   {
      return (!isConnected ());
   }

   public boolean notConnectionOpen ()
   {
      return (!isConnectionOpen ());
   }

   @Override
   public void onClose (final int code,
                        final String reason,
                        final boolean remote)
   {
      logger.debug ("onClose(" + (remote ? "remote peer":"us") + " Code: " + code + " Reason: " + reason + ") called...");
      // Marking the link down also clears the in-progress flag, so the reconnect timer retries on
      // its next tick.
      setConnectionStatus (false);
   }

   @Override
   public void onError (final Exception ex)
   {
      setConnectionStatus (false);
   }

   @Override
   public void onMessage (final String message)
   {
      // A server status message without a successful login: log in again with a fresh session ID
      if (message.startsWith ("WS") && (!message.contains ("login was success")))
      {
         _retreiveSessionID.generateNewSessionID ();
         send ("sessionID " + getSessionID ());
         return;
      }
      // Incoming traffic is printed only once data is initialized and reports are enabled,
      // skipping @subscribe messages and @get messages counted as polling: those containing a poll
      // command path or _CallerId.
      if ((getModule ().isDataInitialized ()) && (StringUtils.notStartsWith (message,"@subscribe")) && (getModule ().isReportReceived ()))
      {
         boolean isPollCommand = false;
         if (StringUtils.startsWith (message,"@get"))
         {
            for (final HSendCommand hSendCommand: getModule ().getObjectProcessMapping ().getPollCommands ())
            {
               if (message.contains (hSendCommand.getPath ()))
               {
                  isPollCommand = true;
                  break;
               }
            }
            if (StringUtils.contains (message,"_CallerId")) isPollCommand = true;
         }
         if (! isPollCommand)
         {
            System.out.println (String.format ("%s %s >>>>>> %s",DateFunctions.formatDateTime ("HH:mm:ss:SSS"),"RECEIVED: ",message));
         }
      }
      // Acknowledge every publish contained in the message
      for (int i = 0; (i < StringUtils.countMatches (message,"publish")); i++)
      {
         // With "publish" appearing twice in the message, countMatches gives 2 and two @publish
         // acks go out through the module's manager and the send override below.
         getModule ().getDCPCommManager ().send ("@publish");
      }
      // The handler is queued after the acks are sent, so acks never wait for message processing.
      getExecutorService ().execute (new Runnable ()
      {
         public void run ()
         {
            getOnMessageHandler ().onMessage (message);
         }
      });
   }

   @Override
   public void onOpen (final ServerHandshake handshakedata)
   {
      // Logs in by sending the current session ID; connection status is not changed here.
      send ("sessionID " + getSessionID ());
   }

   @Override
   public void send (final String message)
   {
      // Every outgoing message, queued or direct, passes here. Non-poll messages are posted as dev
      // messages only when data is initialized and report sending is on, and messages starting
      // with "subscribe" are never posted. Unlike onMessage, the poll test matches "get" without
      // "@" and has no _CallerId check.
      if ((getModule ().isDataInitialized ()) && (StringUtils.notStartsWith (message,"subscribe")) && (getModule ().isReportSending ()))
      {
         boolean isPollCommand = false;
         if (StringUtils.startsWith (message,"get"))
         {
            for (final HSendCommand hSendCommand: getModule ().getObjectProcessMapping ().getPollCommands ())
            {
               if (message.contains (hSendCommand.getPath ()))
               {
                  isPollCommand = true;
                  break;
               }
            }
         }
         if (! isPollCommand)
         {
            getModule ().postDevMessage ("SENDING",message);
         }
      }
      super.send (message);
   }

   public void sendPublishACK ()
   {
   }

   /**
    * The side effects run on every call, even when the state is unchanged: in-progress is cleared,
    * and sending, the queue timer and the module's online and initialized flags follow state. Only
    * a change to true queues the opened handler, so repeated true calls do not rerun it.
    */
   public void setConnectionStatus (final boolean state)
   {
      setConnectionInProgress (false);
      setOkToSend (state);
      getModule ().setDeviceOnLine (state);
      getModule ().setDataInitialized (state);
      if (isConnected () == state) return;
      _connectionStatus.set (state);
      if (state)
         getExecutorService ().execute (new Runnable ()
         {
            public void run ()
            {
               _connectionOpenedHandler.onOpen ();
            }
         });
   }

   public void setOkToSend (final boolean okToSend)
   {
      // The timer is toggled before the flag is set; each tick also checks isOkToSend, so a tick
      // falling between the two just skips.
      if (okToSend) getQueueCheckTimerImpl ().start ();
      else getQueueCheckTimerImpl ().cancel ();
      _okToSend.set (okToSend);
   }

   public void setValueOnDevice (final HSendCommand command,
                                 final boolean isPressRelease)
   {
      // Each exec serializes the command at once, so the first queued message carries the caller's
      // value. With isPressRelease the same object is then set to "0" and queued again, and the
      // caller's command keeps "0" afterwards.
      exec ("set",command);
      if (isPressRelease)
      {
         command.setValue ("0");
         exec ("set",command);
      }
   }
}
