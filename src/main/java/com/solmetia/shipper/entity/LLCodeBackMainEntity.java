/*
 * Reply type with only the inherited status and msg; it adds no result.
 */
package com.solmetia.shipper.entity;

public class LLCodeBackMainEntity extends LLMainBackMainEntity {

}
