package vn.calnovan.scratch;

/**
 * Results of a scratch-card top-up (RestClient) and of the card dialogs. value is the amount
 * credited on success and 0 otherwise. A failure's resultCode is 5 for an invalid card, 6 for a
 * used card, 3 when the gateway gave no answer, and 0 for any other answer, whose text is then
 * resultString.
 */
public interface IScratchListener {
	public void onScratchSuccess(RestClient client, int value, int resultCode, String resultString);
	public void onScratchFailure(RestClient client, int value, int resultCode, String resultString);
	public void onScratchDeny(RestClient client, int value, int resultCode, String resultString);
	public void onScratchNeural(RestClient client, int value, int resultCode, String resultString);
}
