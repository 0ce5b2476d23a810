/*
 * Serializable class with no fields and only a no-argument constructor, so an instance carries
 * nothing beyond its type.
 */
package com.mitara.pro_constellation.capay;

import java.io.Serializable;

public class CaWXPayBus implements Serializable {
    public CaWXPayBus() {
    }
}
