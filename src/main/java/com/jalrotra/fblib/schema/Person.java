/*
 * Holds a person's id and name as private strings, with no accessors.
 */
package com.jalrotra.fblib.schema;

public class Person {
	private String idPerson;
	private String namePerson;
}
