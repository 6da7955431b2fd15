/*
 * Buffers encoded position packets in arrival order alongside a running sequence counter, capping
 * the buffer at 2000 and trimming its front once a next sequence number is given.
 */
package no.obdato.tracker;

import java.util.Vector;

import no.obdato.tools.Guid;

public class PackedTrack {
    private final int
        MaxPacketQueueSize = 2000;
    private Guid
        _guid;
    private int
        _sequence;
    private int
        _bufferedCount;
    private Vector
        _packets;
    
    public PackedTrack() {
        _packets = new Vector();
    }
    
    // Getters/setters
    
    public Guid getGuid() {
        return _guid;
    }
    
    public void setGuid(Guid value) {
        _guid = value;
    }
    
    public Vector getPackets() {
        return _packets;
    }
    
    public int getBufferedCount() {
        return _bufferedCount;
    }
    
    public void setBufferedCount(int value) {
        _bufferedCount = value;
    }

    // Public methods

    public int getAndIncSequence() {
        return _sequence++;
    }

    public void addPosition(byte packet[]) {
        _packets.addElement(packet);
        // When a 2001st packet arrives, the oldest is dropped, so the buffer stays at 2000.
        if (_packets.size() > MaxPacketQueueSize) {
            _packets.removeElementAt(0);
        }
    }
    
    public void clear() {
        // The sequence counter is not reset, so numbering continues after a clear.
        _packets.removeAllElements();
        _guid = null;
        _bufferedCount = 0;
    }
    
    public void removePackets(int nextSequence) {
        // Treats the front packet as number _sequence minus size: with _sequence 10 and four
        // packets, nextSequence 8 removes 6 and 7, leaving 8 and 9.
        while (_packets.size() > 0 && _sequence - _packets.size() < nextSequence) {
            _packets.removeElementAt(0);
        }
    }

}
