/*
 * Checks that PackedTrack's queue drops the packets the server has acknowledged and holds at most
 * 2000, losing the oldest.
 */
package no.obdato.tracker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PackedTrackTest {
    private static PackedTrack trackOf(int count) {
        PackedTrack track = new PackedTrack();
        for (int i = 0; i < count; i++) {
            // Each packet is one byte holding its own sequence number, so the first packet tells
            // which sequence heads the queue.
            track.addPosition(new byte[] { (byte) track.getAndIncSequence() });
        }
        return track;
    }

    private static int first(PackedTrack track) {
        return ((byte[]) track.getPackets().firstElement())[0];
    }

    @Test
    public void removePacketsKeepsThoseFromTheNextSequenceTheServerExpects() {
        PackedTrack track = trackOf(5);
        // removePackets(n) keeps sequences from n on: 0 keeps all five, 3 keeps 3 and 4, 9 clears
        // all.
        track.removePackets(0);
        assertEquals(5, track.getPackets().size());
        track.removePackets(3);
        assertEquals(2, track.getPackets().size());
        assertEquals(3, first(track));
        track.removePackets(3);
        assertEquals(2, track.getPackets().size());
        track.removePackets(9);
        assertEquals(0, track.getPackets().size());

        // The oldest go when the queue is full.
        track = trackOf(2005);
        assertEquals(2000, track.getPackets().size());
        assertEquals(5, first(track));
        track.removePackets(2004);
        // The byte holds 2004 as 212, hence the mask and the modulo.
        assertEquals(2004 % 256, first(track) & 0xff);
    }
}
