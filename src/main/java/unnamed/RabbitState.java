/*
 * Rabbit images ConfirmDialog can show, chosen per dialog.
 */
package unnamed;

public enum RabbitState {
	
	
	RABBIT_LAUGH,
	RABBIT_CRY,
	RABBIT_BORING
	
	
}
