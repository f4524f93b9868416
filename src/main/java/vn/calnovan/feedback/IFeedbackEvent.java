package vn.calnovan.feedback;

public interface IFeedbackEvent {
	public void onStartFeedbackFailure(
    		FeedbackCreating feedbackAdapter, int resultCode,
    		String resultString);
    
    public void onFeedbackNeural(
    		FeedbackCreating feedbackAdapter, int resultCode,
    		String resultString);
    
    public void onFeedbackDeny(
    		FeedbackCreating feedbackAdapter, int resultCode,
    		String resultString);
    
    public void onFeedbackSuccess(
    		FeedbackCreating feedbackAdapter, int resultCode,
    		String resultString);
    
    public void onFeedbackFailure(
    		FeedbackCreating feedbackAdapter, int resultCode,
    		String resultString);
}
