/*
 * Tests ParameterTable and ReceivingQueue with no connection. A table holding each value type must
 * survive toBytes and parseFromBytes, and truncated input must parse to 0. The queue must drop on
 * overflow and serve priorities in the order its credits allow.
 */
package pl.pelsanix.Protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.pelsanix.Protocol.types.Direction;
import pl.pelsanix.Protocol.types.Priority;

@RunWith(RobolectricTestRunner.class)
public class ProtocolRulesTest {
	@Test
	public void parameterTableRoundTripsEveryTypeAndRefusesTruncatedInput() throws Exception {
		ParameterTable table = new ParameterTable();
		table.putInt("int", -7);
		table.putDouble("double", 2.5);
		table.putStream("stream", new byte[] {0, 0x40, 0x0D});
		// The non-ASCII text checks that strings keep every character through the byte form.
		table.putString("string", "zażółć");
		table.putBoolean("boolean", true);
		byte[] bytes = table.toBytes();

		ParameterTable back = new ParameterTable();
		// parseFromBytes returns the number of entries read, five here.
		assertEquals(Integer.valueOf(5), back.parseFromBytes(bytes));
		assertEquals(-7, back.getValue("int").value);
		assertEquals(2.5, back.getValue("double").value);
		assertArrayEquals(new byte[] {0, 0x40, 0x0D}, (byte[]) back.getValue("stream").value);
		assertEquals("zażółć", back.getValue("string").value);
		assertEquals(true, back.getValue("boolean").value);

		// Lengths run from empty to one byte short, and each must give 0 rather than a partial
		// count.
		for (int length : new int[] {0, 3, 20, bytes.length - 1})
			assertEquals(Integer.valueOf(0), new ParameterTable().parseFromBytes(Arrays.copyOf(bytes, length)));
	}

	private static Message message(int target, Priority priority) {
		return new Message(0, target, 1, priority);
	}

	@Test
	public void queueServesHighestFirstAndAnOverflowDropsTheOldestLowest() {
		List<Integer> dropped = new ArrayList<>();
		ReceivingQueue queue = new ReceivingQueue(2, (source, target, kind, direction) -> {
			// Every drop reported by this queue must carry the receive direction.
			assertEquals(Direction.qtReceive, direction);
			dropped.add(source);
		});
		queue.enqueue(message(1, Priority.tpLow));
		queue.enqueue(message(2, Priority.tpLow));
		queue.enqueue(message(3, Priority.tpMed));
		queue.enqueue(message(4, Priority.tpHigh));
		queue.enqueue(message(5, Priority.tpHigh));
		queue.enqueue(message(6, Priority.tpHigh));
		// Only the oldest low-priority message, the first one enqueued, was dropped.
		assertEquals(Arrays.asList(1), dropped);

		List<Integer> order = new ArrayList<>();
		for (Message m = queue.receive(); m != null; m = queue.receive()) order.add(m.getTarget());
		// High messages come first in arrival order, then the medium one, then the remaining low
		// one.
		assertEquals(Arrays.asList(4, 5, 6, 3, 2), order);
		assertNull(queue.receive());
	}

	@Test
	public void fourHighCreditsLetTheMediumAndLowQueuesThrough() {
		ReceivingQueue queue = new ReceivingQueue(20, null);
		for (int target = 1; target <= 6; target++) queue.enqueue(message(target, Priority.tpHigh));
		queue.enqueue(message(7, Priority.tpMed));
		queue.enqueue(message(8, Priority.tpLow));
		List<Integer> order = new ArrayList<>();
		for (Message m = queue.receive(); m != null; m = queue.receive()) order.add(m.getTarget());
		// Trace: four high messages (1 to 4) use up the credits, medium 7 and low 8 then get
		// through, and the remaining high 5 and 6 follow.
		assertEquals(Arrays.asList(1, 2, 3, 4, 7, 8, 5, 6), order);
	}
}
