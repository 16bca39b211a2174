/*
 * Possible outcomes of a login attempt to the server.
 */
package pl.pelsanix.core;

public enum LoginResult {
  OK, WrongUserOrPassword, CannotConnectToServer, ConnectionFailed, ClientsLimitReached, badVersion, ERROR
}
