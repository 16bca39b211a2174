/*
 * Refresh periods in milliseconds, where 0 means request again on each frame and -1 means only on
 * request.
 */
package pl.pelsanix.statdevice;

enum RefreshInterval 
{
	Continous(0),
	oneSecond(1000),
	fiveSecond(5000),
	tenSecond(10000),
	onRequest(-1);
	private int intervalMs;
	private RefreshInterval(int interval)
	{
		this.intervalMs=interval;
	}
	public int getIntervalMs() {
		return intervalMs;
	}
}
