// Stand-in for the Baidu game SDK (sign-in and billing service), only what this module calls.
package com.baidu.gamesdk;

public interface IResponse<T> {
    void onResponse(int resultCode, String resultDesc, T extraData);
}
