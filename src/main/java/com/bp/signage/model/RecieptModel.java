/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.bp.signage.model;

public class RecieptModel {
}
