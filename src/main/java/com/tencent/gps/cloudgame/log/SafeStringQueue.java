/*
 * Buffers log strings in a concurrent FIFO queue and keeps a running character count, so writers
 * can append while another thread drains. `writeAndFlush` copies the queued strings through a
 * caller-supplied char array into a `Writer` in full chunks and then flushes. It does not remove
 * entries, so callers clear the buffer separately with `clear`.
 */
package com.tencent.gps.cloudgame.log;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 基于线程安全FIFO Queue实现的并发Buffer
 * （因为读写可能同时进行）
 *
 * @see ConcurrentLinkedQueue
 */
class SafeStringQueue implements Iterable<String> {
	/**
	 * 线程安全原子链表
	 */
	private ConcurrentLinkedQueue<String> bufferQueue = null;

	/**
	 * 缓冲区的总字符数(线程安全性)
	 */
	private AtomicInteger bufferSize = null;

	/**
	 * 构造函数
	 */
	public SafeStringQueue() {
		this.bufferQueue = new ConcurrentLinkedQueue<String>();
		this.bufferSize = new AtomicInteger(0);
	}

	/**
	 * 追加信息到缓冲区
	 * 
	 * @param info
	 * @return int=缓冲区size
	 */
	public int addToBuffer(String info) {
		bufferQueue.add(info);
		// Returns the character total after this append, letting callers decide when to flush; a
		// null info is rejected by the queue with `NullPointerException`.
		return this.bufferSize.addAndGet(info.length());
	}

	/**
	 * 输出缓冲区内容到输出流,并在输出流上调用flush方法
	 * 
	 * @param writer
	 * @param buff
	 * @throws IOException void
	 */
	public void writeAndFlush(Writer writer, char[] buff) throws IOException {
		// 判断输出写流
		if (writer == null || buff == null || buff.length == 0) {
			// A missing writer or an empty array writes nothing and skips the flush.
			return;
		}

		// 字符缓冲区的大小
		int testSize = buff.length;

		// Buffer内容写入OutputStream
		try {
			String msg = null;
			int msgStart = 0;
			int buffUsed = 0;
			int buffRemain = testSize;
			int msgRemain = 0;

			// The queue iterator is weakly consistent, so strings appended during the write may or
			// may not be included.
			for (Iterator<String> itr = this.iterator(); itr.hasNext();) {
				msg = itr.next();
				msgRemain = msg.length();
				msgStart = 0;

				while (msgRemain > 0) {
					// 计算本轮要复制的记录长度
					int copySize = buffRemain > msgRemain ? msgRemain
							: buffRemain;
					// Example with a 4-char buff and the messages "abc" and "defgh": "abc" fills 3
					// slots. Then "d" fills the last slot and "abcd" is written. Next "efgh" fills
					// buff and is written, leaving buffUsed at 0, so there is no tail write.
					int copyEnd = msgStart + copySize;

					// 把消息字符拷贝到char[]中的空闲位置
					msg.getChars(msgStart, copyEnd, buff, buffUsed);

					// 更新复制指针和复制位置
					buffRemain -= copySize;
					buffUsed += copySize;
					msgRemain -= copySize;
					msgStart += copySize;

					// 缓冲区已满,输出到文件
					if (buffRemain == 0) {
						writer.write(buff, 0, testSize);
						// 重置buffUsed和空间大小
						buffUsed = 0;
						buffRemain = testSize;
					}
				}
			}
			// 缓冲区可能残存的数据冲洗到log文件中,这里并不清空buff,buff会被复用
			if (buffUsed > 0) {
				writer.write(buff, 0, buffUsed);
			}

			// 请求底层OS立即输出==>底层OS不保证立即输出
			writer.flush();
		} catch (Exception e) {
			// Writer failures are printed here and not rethrown to the caller.
			e.printStackTrace();
		}
	}

	/**
	 * 获取当前的缓冲区大小
	 * 
	 * @return int
	 */
	public int getBufferSize() {
		// Counts characters appended since the last `clear`; writing out does not lower it.
		return this.bufferSize.get();
	}

	/**
	 * 清理掉缓冲区内容
	 */
	public void clear() {
		bufferQueue.clear();
		bufferSize.set(0);
	}

	/**
	 * 模拟数组，获取当前缓冲区的迭代器 返回值：String
	 */
	@Override
	public Iterator<String> iterator() {
		return this.bufferQueue.iterator();
	}

}
