/*
 * Callbacks that report the index chosen in a shipping-method list or in a time-slot list.
 */
package ae.evberex;

public interface ItemSelectionListener {
	public void onShippingMethodSelected(int index);

	public void onTimeSlotSelected(int index);
}
