/*
 * Public-field data holders: a Group bundles an id, a timing and a list of Contacts.
 */
package app.data;

import annotations.AlternateName;

import java.util.List;

public class Contacts {
    public static class Group {
        public @AlternateName("") int id;
        /**
         * Models.Timing is an inner class, so creating one with new needs a Models instance.
         */
        public @AlternateName("") Models.Timing timing;
        public @AlternateName("") List<Contact> members;
    }

    public static class Contact {
        public @AlternateName("") String first;
        public @AlternateName("") String last;
        public @AlternateName("") String email;
    }
}
