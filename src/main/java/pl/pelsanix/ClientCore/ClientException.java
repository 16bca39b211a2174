package pl.pelsanix.ClientCore;

/**
 * Wyjątek sygnalizujący błąd w kliencie
 */
public class ClientException extends Exception {
	
	/**
	 * Konstruktor
	 * @param message komunikat wyjątku
	 */
	public ClientException(String message) {
		// Checked exception; only the message is stored, with no cause.
		super(message);
	}

}
