/*
 * Holds one queue's settings, either read from a queue element or given directly, and owns at most
 * one QueueSchedule at a time. startSchedule instantiates the configured task class and builds the
 * schedule from these settings. stopSchedule stops the schedule and drops it, so a later start
 * builds a fresh one. Both are synchronized on the queue, so a start and a stop never overlap.
 * createElement writes the current settings back as a queue element.
 */
package com.ai.appframe2.queue;

import com.ai.appframe2.util.XmlUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Element;

/**
 * 一个配置的消息队列, 对应队列配置文件的一个&lt;queue&gt;:
 * &lt;queue taskType="" taskClass="" centerId="" districtId="" threadNum="" fetchNum="" executeNum="" sleepTime="" start="true|false"/&gt;
 */
public class Queue implements IQueue {
	private static transient Log log = LogFactory.getLog(Queue.class);

	private String datasource;
	private String beanName;
	private String taskTypeName;
	private String taskClass = "";
	private String centerId = "";
	private String districtId = "";
	private int threadNum = 1;
	private int fetchNum = 100;
	private int executeNum = 1;
	private long sleepTime = 5;
	private boolean start = false;
	private QueueSchedule schedule;

	public Queue(String aDatasource, int index, Element queueElem) {
		datasource = aDatasource;
		// taskType has no default and stays null when the attribute is missing.
		taskTypeName = queueElem.attributeValue("taskType");
		taskClass = queueElem.attributeValue("taskClass", "");
		centerId = queueElem.attributeValue("centerId", "");
		districtId = queueElem.attributeValue("districtId", "");
		// Missing numeric attributes take the defaults shown, which match the field initialisers;
		// non-numeric text makes parse throw NumberFormatException and the constructor fails.
		threadNum = Integer.parseInt(queueElem.attributeValue("threadNum", "1"));
		fetchNum = Integer.parseInt(queueElem.attributeValue("fetchNum", "100"));
		executeNum = Integer.parseInt(queueElem.attributeValue("executeNum", "1"));
		sleepTime = Long.parseLong(queueElem.attributeValue("sleepTime", "5"));
		// Only a case-insensitive "true" enables start; a missing attribute or any other text
		// gives false.
		start = "true".equalsIgnoreCase(queueElem.attributeValue("start"));
		// The bean name comes from the position index, so index 3 gives "Queue_3".
		beanName = "Queue_" + index;
	}

	/**
	 * The remaining settings keep their field defaults: taskClass "", one thread, fetchNum 100,
	 * executeNum 1, sleepTime 5 and start false.
	 */
	public Queue(String aDatasource, String aTaskTypeName, String aCenterId, int index) {
		datasource = aDatasource;
		taskTypeName = aTaskTypeName;
		if (aCenterId != null)
			centerId = aCenterId;
		beanName = "Queue_" + index;
	}

	public String getBeanName() {
		return beanName;
	}

	public String getTaskTypeName() {
		return taskTypeName;
	}

	public boolean isStart() {
		return start;
	}

	public synchronized void startSchedule() {
		// A running schedule is kept, so a second start does nothing.
		if (schedule != null)
			return;
		try {
			// Class.forName resolves the name through this class's loader; the class must be a
			// QueueTaskBase with an accessible no-argument constructor.
			QueueTaskBase task = (QueueTaskBase) Class.forName(taskClass).newInstance();
			schedule = new QueueSchedule(taskTypeName, task, datasource, centerId, districtId, executeNum, threadNum, fetchNum, sleepTime);
		} catch (Exception ex) {
			// The failure is only logged and schedule stays null, so a later startSchedule tries
			// again.
			log.error(taskTypeName + ":" + ex.getMessage(), ex);
		}
	}

	public synchronized void stopSchedule() {
		if (schedule != null) {
			schedule.stopSchedule();
			// Cleared after stopping, so the next startSchedule creates a new schedule.
			schedule = null;
		}
	}

	/**
	 * Only the fields listed are written; datasource and bean name are not part of the element.
	 */
	public Element createElement() {
		Element e = XmlUtil.createElement("queue", "");
		e.addAttribute("taskType", taskTypeName);
		e.addAttribute("taskClass", taskClass);
		e.addAttribute("centerId", centerId);
		e.addAttribute("districtId", districtId);
		e.addAttribute("threadNum", String.valueOf(threadNum));
		e.addAttribute("fetchNum", String.valueOf(fetchNum));
		e.addAttribute("executeNum", String.valueOf(executeNum));
		e.addAttribute("sleepTime", String.valueOf(sleepTime));
		e.addAttribute("start", String.valueOf(start));
		return e;
	}
}
