/*
 * Callbacks through which FeedbackCreating reports what happened to a feedback prompt, each
 * receiving that instance, a result code and an optional string.
 */
package vn.calnovan.feedback;

public interface IFeedbackEvent {
	public void onStartFeedbackFailure(
    		FeedbackCreating feedback, int resultCode,
    		String resultString);
    
    /**
     * Neutral and deny arrive with code 0 and null.
     */
    public void onFeedbackNeural(
    		FeedbackCreating feedback, int resultCode,
    		String resultString);
    
    public void onFeedbackDeny(
    		FeedbackCreating feedback, int resultCode,
    		String resultString);
    
    public void onFeedbackSuccess(
    		FeedbackCreating feedback, int resultCode,
    		String resultString);
    
    public void onFeedbackFailure(
    		FeedbackCreating feedback, int resultCode,
    		String resultString);
}
