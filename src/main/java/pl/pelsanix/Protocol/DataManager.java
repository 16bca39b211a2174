/*
 * Runs one protocol session over a TcpClient. After connecting it sends a register request and
 * treats incoming data as the register reply until a packet carries a registered field; from then
 * on, data goes to the receive queue. Outgoing messages pass through the send queue to a sender
 * thread that keeps one message in flight. The ackReceived flag is cleared on each send and set
 * again by send results, and it gates the next send. A failed send stays in currentMessage and is
 * resent, while repeated failure or a lost connection disconnects and empties both queues. Nothing
 * is sent until connect has created a client.
 */
package pl.pelsanix.Protocol;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

import android.logging.util.Logger;
import pl.pelsanix.Protocol.listeners.MessageListener;
import pl.pelsanix.Protocol.listeners.PacketListener;
import pl.pelsanix.Protocol.listeners.StateListener;
import pl.pelsanix.Protocol.types.DeviceKind;
import pl.pelsanix.Protocol.types.Direction;
import pl.pelsanix.Protocol.types.Priority;
import pl.pelsanix.tcp.SendResult;
import pl.pelsanix.tcp.TcpClient;
import pl.pelsanix.tcp.TcpClientListener;

public class DataManager implements Runnable,MessageListener,PacketListener ,TcpClientListener {

    /* listener to be informed about thread states */
    private StateListener listener;

    /* registered id  */
    Integer registeredId;

    /* tcpClient instance */
    private volatile TcpClient tcpClient;

    /* true if connection is made */
    private Boolean connected;

    /**
     * Runs run() against the send queue; it starts in the constructor and ends when finalize
     * interrupts it.
     */
    private Thread senderThread;

    /* ack received */
    private volatile Boolean ackReceived;

    /**
     * Filled by onDataReceived after registration, drained by takeReceived and emptied by
     * onDisconnected.
     */
    public ReceivingQueue receiveQueue;

    private SendingQueue sendQueue;

    /* logging sink */
    private MessageListener logSink;

    /* timer related */
    private Timer timer;
    /**
     * One-shot timeout scheduled by onConnected; a register reply cancels it and sets it to null.
     */
    private TimerTask registerTimerTask;
    private static int registerTimeoutMs = 5000;
    static int maxRegisterAttempts = 3; /* number of register attempts, if timeout occured */

    /* resend count */
    private int resendCount;
    /**
     * Compared on srFailure with resendCount, which each resend in run() raises.
     */
    private static int maxResendCount = 3;

    /* waiting for register  */
    private boolean waitingForRegister;
    int registerAttempts;

    /* current message (for resend)*/
    private volatile  Message currentMessage;

    /**
     * Only queues the message; the sender thread sends it later, once ackReceived lets it.
     */
    public Boolean sendMessage(Message message) {
        return sendQueue.enqueue(message);
    }

    /* bytes sent */
    private long bytesSent;

    /**
     * The sender thread starts before the remaining fields are set and first waits in waitForAck,
     * since ackReceived is already false at that point.
     */
    public DataManager(Integer sendCapacity,Integer receiveCapacity,StateListener listener,Context context){

        /* initializing queues */
        this.sendQueue=new SendingQueue(sendCapacity, this);
        this.receiveQueue=new ReceivingQueue(receiveCapacity, this);

        /* taking listener */
        this.listener=listener;

        if(this.listener instanceof MessageListener){
            this.logSink =(MessageListener)this.listener;
        }

        /* is connected? */
        this.connected=false;

        /* creating sender thread */
        this.ackReceived=false;
        this.senderThread=new Thread(this,"sender");
        this.senderThread.start();

        this.registeredId=-1; /* initializing */

        /* creating timer */
        this.timer=new Timer("register_timer");
        this.registerTimerTask =null;
        this.resendCount=0;
        this.waitingForRegister =true;
        this.currentMessage=null;

        onMessage("data manager created");

    }

    private void log(String message){
        Logger.debug("DataManager",message);
    }

    /**
     * Sends a high-priority message whose register field holds registeredId: -1 before the first
     * registration and the assigned id afterwards. It goes straight to the client without touching
     * the send queue or currentMessage.
     */
    private void sendRegister(){
        Message message=new Message(registeredId,-1,-1, Priority.tpHigh);
        message.putInt("register", registeredId.intValue());
        this.tcpClient.send(message.toBytes());
    }

    /**
     * Returns at once if the flag is set. Otherwise it waits up to one second for setAckReceived's
     * notifyAll and returns the flag as it then stands, so run() rechecks at least once a second.
     * An interrupt restores the interrupted status, which ends the loop in run().
     */
    private synchronized boolean waitForAck(){
        if(ackReceived==true){
            return ackReceived;
        }else{
            try{
                wait(1000);
            }catch (InterruptedException e){
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
            return ackReceived;
        }
    }

    /**
     * Setting ackReceived right after the register request lets the sender thread start on queued
     * messages, while the one-shot timeout, due after registerTimeoutMs, waits for the reply.
     */
    @Override
    public void onConnected() {
        log("client connected");
        this.connected=true;
        resendCount=0;
        registerAttempts=0;
        sendRegister();
        setAckReceived(true);
        this.registerTimerTask =new RegisterTimeoutTask(this);
        this.timer.schedule(this.registerTimerTask, registerTimeoutMs);
        Logger.debug("cDataManager", "connected, waiting for register (sent register message)");

       }

    /**
     * Sets waitingForRegister so the next connection's first data is read as a register reply;
     * currentMessage and registeredId are left as they are.
     */
    @Override
    public void onDisconnected() {

        log("client disconnected");
        setAckReceived(false);
        this.connected=false;
        if(listener!=null) listener.onClientDisconnected();
        this.waitingForRegister =true;
        sendQueue.clear();
        receiveQueue.clear();

    }


    @Override
    public synchronized void onMessage(String message) {
        if(logSink!=null) {
            logSink.onMessage(message);
        }else{
            Logger.debug("DataManager",message);
        }
    }

    /**
     * While waiting for register, a reply with a registered field stores the assigned id, cancels
     * the timeout and reopens the sender. Any other message prompts another register request and
     * is not queued.
     */
    @Override
    public void onDataReceived(byte[] data) {

        Message received = new Message(data);

        if(waitingForRegister) { /* got data when waiting for register */

            Logger.debug("cDataManager", "got data while waiting for register");

             //check if device is registered
            TypedValue registeredData=received.getField("registered");
            if(registeredData!=null){

                this.registeredId=(Integer)registeredData.getValue();
                this.waitingForRegister =false;
                this.registerTimerTask.cancel();
                this.registerTimerTask =null;
                if(this.listener!=null){
                    listener.onClientConnected();
                }

                Logger.debug("cDataManager", "got registered message");
                setAckReceived(true);

                //loggin
                this.log("==>got registered message: " + Integer.toString(this.registeredId.intValue()));

            }else{ //send register again

                Logger.debug("cDataManager", "waiting for register, got other message");
                sendRegister();

            }

        }else{
           /* put it to received queue */
            receiveQueue.enqueue(received);
        }
    }

    /**
     * The method is synchronized, so the 300 ms sleep on srBusy also holds off setAckReceived,
     * waitForAck and onMessage for that time.
     */
    @Override
    public synchronized void onSendResult(SendResult result) {

        switch (result) {
            case srBusy:
                try {
                    Logger.debug("cDataManager", "got data sent result: busy");
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    //loggin
                    log("thread sleep ex: " + e.getMessage());
                }
                break;
            case srSuccess: {
                Logger.debug("cDataManager", "got data sent result: success");

                //compute bytes sent
                if (this.currentMessage != null) {
                    this.bytesSent += this.currentMessage.toBytes().length;
                }

                // Clearing currentMessage makes run() dequeue the next message; while waiting for
                // register, ackReceived is not set here.
                this.currentMessage = null;
                this.resendCount = 0;
                if (!this.waitingForRegister) {
                    setAckReceived(true);
                }

            }
            break;
            case srFailure: {
                Logger.debug("cDataManager", "got data sent result: failure");

                //loggin
                this.log("srFailure");

                // currentMessage stays, so setting ackReceived makes run() resend it and raise
                // resendCount. Example: the first send and three resends fail, resendCount is then
                // 3, and that fourth failure disconnects.
                if(this.waitingForRegister) {
                    sendRegister();
                }else {
                    /* resend send data */
                    //do not resend - resending is done automatically in this.run() function
                    setAckReceived(true);
                }

                /* if resend count reached max resend count, disconnect*/
                if(resendCount>=maxResendCount){
                    Logger.debug("BUESH", "resend disconnect");
                    this.disconnect();
                }

            }
            break;
            case srNotConnected: {

                Logger.debug("cDataManager", "got data sent result: not connected");

                //loggin
                this.log("srNotConnected");


                onDisconnected();
                break;

            }
        }

    }

    /**
     * Wakes the sender thread in waitForAck; true allows the next send or resend, false holds it.
     */
    public synchronized void setAckReceived(boolean value){
        ackReceived=value;
        notifyAll();
    }

    /**
     * run() copies tcpClient to a local before sending, so once this sets it to null the pending
     * message is not sent.
     */
    public void disconnect(){
        this.onMessage("dataManager - disconnect");
        if(tcpClient!=null) tcpClient.disconnect();
        this.tcpClient=null;
    }

    /* public functions */
    public void connect(String address,Integer port){
        // The previous client is finalized and dropped first, with any error only logged; the new
        // client takes this manager as its TcpClientListener.
        if(this.tcpClient!=null){
            try{
                this.tcpClient.finalize();
            }catch (Throwable e){
                Logger.debug("DataManager", "Connect(), TFCPClient.finalize() exception: " + e.getMessage());
            }
            this.tcpClient=null;
            System.gc();
        }
        this.tcpClient =new TcpClient(this);
        this.tcpClient.connect(address, port);
    }

    public Message takeReceived() {
        return receiveQueue.receive();
    }

    /* checkers */
    public Boolean isConnected(){
        return connected;
    }

    public boolean isWaitingForRegister(){
        return waitingForRegister;
    }

    /**
     * Order: the client first, then the sender thread via interrupt, then the timer, which drops
     * any pending register timeout.
     */
    public void finalize(){
        if(this.tcpClient!=null) this.tcpClient.finalize();
        this.senderThread.interrupt();
        this.timer.cancel();
    }

    @Override
    public void onMessageDropped(int target, int channel, DeviceKind origin, Direction direction) {

        /* sending information about starting or finished target to listener */
        switch(direction){
            case qtSend:
                if(listener!=null){
                    listener.onSendMessageDropped(target, channel, origin);
                }
                break;
            case qtReceive:
                if(listener!=null){
                    listener.onReceiveMessageDropped(target, channel, origin);
                }
                break;
        }

    }

    /**
     * A new message is dequeued only when currentMessage is empty; otherwise the held one is
     * resent and counted. ackReceived is cleared before each send, so the next pass waits for
     * onSendResult or another setAckReceived(true).
     */
    @Override
    public void run() {

        while(!Thread.interrupted()){

            if(waitForAck()){
                //dequeue data from queue
                if(this.currentMessage==null) {
                    synchronized (this.sendQueue) {
                        this.currentMessage = this.sendQueue.dequeue();
                    }
                }else{
                    resendCount++;
                    log("re-sending");
                }

                if(this.currentMessage!=null){
                    setAckReceived(false);
                    TcpClient client=this.tcpClient;
                    if(client!=null) client.send(this.currentMessage.toBytes());
                }
            }

        }
    }
}
