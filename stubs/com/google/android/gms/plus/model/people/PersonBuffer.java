// Stand-in for Google Play services of the PlusClient era (com.google.android.gms, not served).
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.List;

/** A page of people; it can't be read once closed. */
public class PersonBuffer {
	private List<Person> people;

	public PersonBuffer(List<Person> people) { this.people = new ArrayList<Person>(people); }

	public int getCount() { return open().size(); }

	public Person get(int i) { return open().get(i); }

	public void close() { people = null; }

	private List<Person> open() {
		if (people == null) throw new IllegalStateException("The buffer is closed");
		return people;
	}
}
