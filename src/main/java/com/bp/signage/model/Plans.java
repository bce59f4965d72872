/*
 * Serializable type with no fields, so an instance carries no data.
 */
package com.bp.signage.model;

import java.io.Serializable;

public class Plans implements Serializable {
}
