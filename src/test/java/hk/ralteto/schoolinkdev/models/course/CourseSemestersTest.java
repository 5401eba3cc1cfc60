/*
 * Tests storing a course semester tree from one JSON object: the semester, its timetables with
 * days and periods, calendar dates, schedules, course groups and rooms. Each part is read back
 * through its own finder. A second sync of the same tree replaces the first, and a tree with a
 * missing section leaves the stored one in place.
 */
package hk.ralteto.schoolinkdev.models.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.models.TestData;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourseSemestersTest {
	/**
	 * One semester whose single timetable has one day with two periods, listed P2 before P1. The
	 * calendar entry's IDs are strings while the other IDs are numbers, and datesPerCycle is null.
	 */
	private static final String SEMESTER = "{courseSemesterID:1,semesterID:10,semesterName:'2026 Term 1',startDate:'2026-09-01',"
			+ "endDate:'2027-01-31',classType:'cycle',datesPerWeek:'5',datesPerCycle:null,saturdayType:'none',isEnabled:1,"
			+ "timetables:[{timetableID:5,customerID:1,semesterID:10,timetableName:'Regular',startDate:'2026-09-01',endDate:'2026-12-31',"
			+ "startTime:'08:00',endTime:'16:00',enabled:1,remarks:null,lastUpdateTime:'2026-08-01 00:00:00',"
			+ "timetableDays:[{dayID:51,timetableID:5,dayName:'Day 1',dayKey:'D1',sortOrder:1,lastUpdateTime:'2026-08-01 00:00:00',"
			+ "timetablePeriods:[{periodID:511,dayID:51,periodName:'P2',periodType:'lesson',startTime:'09:00',endTime:'09:40'},"
			+ "{periodID:510,dayID:51,periodName:'P1',periodType:'lesson',startTime:'08:15',endTime:'08:55'}]}]}],"
			+ "semesterCalendars:[{calendarID:'c1',customerID:'1',semesterID:'10',timetableID:'5',dayID:'51',calendarDate:'2026-09-02'}],"
			+ "courseSchedules:[{courseScheduleID:100,courseSemesterID:1,courseTimeID:0,coursePeriodID:0,scheduleDay:1,timetableID:5,periodID:511,dayID:51}],"
			+ "courseGroups:[{courseGroupID:7,courseGroupName:'Maths 1A',courseSemesterID:1,courseUnitID:3}],"
			+ "courseRooms:[{roomID:2,roomName:'Room 101',isEnabled:1}]}";

	@Test
	public void theSemesterTreeIsStoredAndFound() {
		CourseSemesters.handleJson(TestData.parse(SEMESTER));
		// a second sync replaces the tree
		CourseSemesters.handleJson(TestData.parse(SEMESTER));

		assertEquals("2026 Term 1", CourseSemesters.getActiveSemester().semesterName);
		assertNull(CourseSemesters.getActiveSemester().datesPerCycle);
		SemesterCalendars day = SemesterCalendars.findCalendar("2026-09-02");
		// Timetables are found by date: 2026-09-02 is inside the Regular timetable's 2026-09-01 to
		// 2026-12-31 range. 2027-01-15 is past that range, though still inside the semester, so it
		// finds nothing.
		Timetables timetable = Timetables.findTimetables(day.calendarDate);
		assertEquals("Regular", timetable.timetableName);
		assertNull(Timetables.findTimetables("2027-01-15"));
		// The calendar keeps dayID as a string, so it is parsed to an int for the day lookup.
		assertEquals("Day 1", TimetableDays.findTimetableDays(timetable.timetableID, Integer.parseInt(day.dayID)).dayName);

		List<TimetablePeriods> periods = TimetablePeriods.findPeriods(51);
		// P1 comes first even though the JSON listed it second.
		assertEquals("P1", periods.get(0).periodName);
		// periods.get(1) is P2, periodID 511, which matches schedule 100's periodID and its dayID
		// 51.
		CourseSchedules schedule = CourseSchedules.findSchedule(timetable, periods.get(1), 51);
		assertEquals(100, schedule.courseScheduleID);
		assertEquals("P2", schedule.getCoursePeriod().periodName);

		// A map built in memory with group 7 and room 2 resolves both through the stored course
		// group and room rows.
		CourseScheduleMap map = new CourseScheduleMap();
		map.courseGroupID = 7;
		map.roomID = 2;
		assertEquals("Maths 1A", map.getCourseGroup().courseGroupName);
		assertEquals("Room 101", map.getCourseRooms().roomName);
	}

	@Test
	public void aBrokenTreeKeepsTheStoredOne() {
		CourseSemesters.handleJson(TestData.parse(SEMESTER));
		JsonObject broken = TestData.parse(SEMESTER);
		// The changed name would show if part of the tree were saved, and removing courseRooms
		// makes the save fail.
		broken.addProperty("semesterName", "2027 Term 1");
		broken.remove("courseRooms");
		CourseSemesters.handleJson(broken);

		assertEquals("2026 Term 1", CourseSemesters.getActiveSemester().semesterName);
		assertEquals(100, CourseSchedules.findSchedule(100).courseScheduleID);
	}
}
