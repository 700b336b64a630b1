/*
 * Collects the values for a payment request at checkout as plain strings: card data, amount and
 * amount type, party id, checkout page, token, bank code and card status. Nothing is validated or
 * derived here, and each getter returns exactly what its setter stored.
 */
package ae.obritor;

public class CreateOrderDetail {
	/**
	 * Every field starts null. ccnum and cardNumber are separate fields with no link between them,
	 * so setting one leaves the other unchanged. Amounts and expiry values are strings, so any
	 * number formatting is left to the caller.
	 */
	private String checkOutPaymentId, ccnum, expiryMonth, expiryYear, cvv,
			amount, partyId, creditCardStatus, checkoutpage, pg, token,
			bankCode, nameOnCard, cardNumber, amount_Type;

	public String getAmount() {
		return amount;
	}

	public String getAmount_Type() {
		return amount_Type;
	}

	public String getBankCode() {
		return bankCode;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public String getCcnum() {
		return ccnum;
	}

	public String getCheckOutPaymentId() {
		return checkOutPaymentId;
	}

	public String getCheckoutpage() {
		return checkoutpage;
	}

	public String getCreditCardStatus() {
		return creditCardStatus;
	}

	public String getCvv() {
		return cvv;
	}

	public String getExpiryMonth() {
		return expiryMonth;
	}

	public String getExpiryYear() {
		return expiryYear;
	}

	public String getNameOnCard() {
		return nameOnCard;
	}

	public String getPartyId() {
		return partyId;
	}

	public String getPg() {
		return pg;
	}

	public String getToken() {
		return token;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setAmount_Type(String amount_Type) {
		this.amount_Type = amount_Type;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public void setCcnum(String ccnum) {
		this.ccnum = ccnum;
	}

	public void setCheckOutPaymentId(String checkOutPaymentId) {
		this.checkOutPaymentId = checkOutPaymentId;
	}

	public void setCheckoutpage(String checkoutpage) {
		this.checkoutpage = checkoutpage;
	}

	public void setCreditCardStatus(String creditCardStatus) {
		this.creditCardStatus = creditCardStatus;
	}

	public void setCvv(String cvv) {
		this.cvv = cvv;
	}

	public void setExpiryMonth(String expiryMonth) {
		this.expiryMonth = expiryMonth;
	}

	public void setExpiryYear(String expiryYear) {
		this.expiryYear = expiryYear;
	}

	public void setNameOnCard(String nameOnCard) {
		this.nameOnCard = nameOnCard;
	}

	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}

	public void setPg(String pg) {
		this.pg = pg;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
