/*
 * Single-method callback that receives a result of type T.
 */
package com.tellerix.api2;

public interface ResultHandler<T> {

    void handle(T from);
}
