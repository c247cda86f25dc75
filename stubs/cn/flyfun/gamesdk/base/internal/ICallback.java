// Stand-in for the FlyFun game SDK's result callback, written for this project; not the real SDK.
package cn.flyfun.gamesdk.base.internal;

/**
 * Receives the answer to an SDK call. Code 0 means success; any other code means it did not
 * succeed.
 */
public interface ICallback {
    void onResult(int code, String result);
}
