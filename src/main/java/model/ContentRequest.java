package model;

/** The body of the content-list request: {"appId":"22","subscriptionId":"…"}. */
public class ContentRequest {

    private String appId;
    private String subscriptionId;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }
}
