/*
 * Declares no fields or methods, so an instance holds no data.
 */
package com.veltabex.GreenApple.Model;

public class BillResponce {
}
