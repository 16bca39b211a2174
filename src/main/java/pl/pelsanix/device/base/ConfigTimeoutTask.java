/*
 * Retry timer for device configuration: while the device is unconfigured, it resends the configure
 * order and reschedules itself five seconds later.
 */
package pl.pelsanix.device.base;

import android.logging.util.Logger;
import pl.pelsanix.Protocol.Message;

class ConfigTimeoutTask implements Runnable{
    final DeviceBase device;

    ConfigTimeoutTask(DeviceBase device){
        this.device = device;
    }

    @Override
    public void run(){// zabezpiecz timeoutem
        if (!device.isConfigured()){
          Logger.debug("TDeviceBase", "TIMEOUT --> fConfigTimeout.Tick. Zadam ponownie konfiguracji. FId=" + device.deviceId);
          Message mconfig = new Message();
          mconfig.putString("order", "configure");
          device.sendMessage(mconfig);
          device.handler.postDelayed(device.configTimeoutTask, 5000);
        } else {
          // Once the device is configured, nothing is reposted, which ends the retry loop.
          device.handler.removeCallbacks(device.configTimeoutTask);
        }
    }
}
