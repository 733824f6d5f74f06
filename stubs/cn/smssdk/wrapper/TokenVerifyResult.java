/* Stand-in for SMSSDK (cn.smssdk.wrapper): the result of a one-tap token check; this stand-in makes none. */
package cn.smssdk.wrapper;

public class TokenVerifyResult {
}
