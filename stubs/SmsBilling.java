/*
 * Stand-in for the phone operator's SMS billing, which cannot be had here: it sends no message
 * and answers unpaid. Only a test's own call may set paid to make it answer paid.
 */
public final class SmsBilling
{
	static boolean paid = false;

	/* asks the operator to charge the purchase, returns true once it is paid */
	public static boolean buy()
	{
		return paid;
	}
}
