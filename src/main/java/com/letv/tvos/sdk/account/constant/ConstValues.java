/*
 * An empty interface: it declares no constants or methods.
 */
package com.letv.tvos.sdk.account.constant;

public interface ConstValues {

}
