package app.model;

/**
 * A feedback record written to the database under the app's feedback node.
 */
public class FeedbackInfo {
    public String email;
    public String feedback;

    public FeedbackInfo() {
    }

    public FeedbackInfo(String email, String feedback) {
        this.email = email;
        this.feedback = feedback;
    }
}
