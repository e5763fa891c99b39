/*
 * Holds one public Publication reference, set by the constructor and reassignable afterwards.
 */
package com.brisanor.android.lcmn.events;

import com.brisanor.android.lcmn.models.database.Publication;

public class PublicationWrapper {
    public Publication publication;
    public PublicationWrapper (Publication publication) {
        this.publication = publication;
    }
}
