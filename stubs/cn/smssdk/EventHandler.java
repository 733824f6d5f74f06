/* Stand-in for SMSSDK (cn.smssdk): receives the result of an SMS request. */
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
