/*
 * Outcomes reported to the listener for a send: success, failure, not connected or busy.
 */
package pl.pelsanix.tcp;

public enum SendResult
{
	srSuccess, srFailure, srNotConnected, srBusy
}
