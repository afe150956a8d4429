/*
 * Declares an empty class with no fields or methods.
 */
package com.galbenex.billsmanagerfree;

public class TheBackupAgent {
}
