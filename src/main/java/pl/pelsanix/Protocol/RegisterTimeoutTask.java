/*
 * Timer task that DataManager schedules after a register request: while attempts remain it queues
 * a new register message, and otherwise it disconnects the manager and cancels itself.
 */
package pl.pelsanix.Protocol;

import java.util.TimerTask;

import android.logging.util.Logger;
import pl.pelsanix.Protocol.types.Priority;

class RegisterTimeoutTask extends TimerTask {

    final DataManager manager;

    RegisterTimeoutTask(DataManager manager){
        super();
        this.manager=manager;
    }

    @Override
    public void run(){
        // The post-increment compares the old count, so with a limit of 3 the counts 0 to 2 resend
        // and the next run disconnects.
        if(this.manager.registerAttempts++ < DataManager.maxRegisterAttempts){

            //build register message
            Message m=new Message(this.manager.registeredId,-1,-1, Priority.tpHigh);
            m.putInt("register", this.manager.registeredId.intValue());
            this.manager.sendMessage(m);

        }else{
            Logger.debug("cDataManager", "register timeout disconnect");
            //disconnect
            this.manager.disconnect();
            this.cancel();

        }

    }
}
