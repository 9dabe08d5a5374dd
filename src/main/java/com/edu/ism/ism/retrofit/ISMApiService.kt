/*
 * Declares the backend's HTTP endpoints for Retrofit. Two POST calls send student data: a
 * multipart applicant form with an image, and a form-encoded letter request. The GET calls return
 * lists of model objects decoded from JSON. Each method returns an unexecuted Call that the caller
 * must run with enqueue or execute, as AcademicsActivity does with getEventsList. Every path
 * starts with a slash, so Retrofit resolves it against the host of the base URL and ignores any
 * path segment in that URL.
 */
package com.edu.ism.ism.retrofit

import com.edu.ism.ism.model.AboutUsObj
import com.edu.ism.ism.model.AirTicket
import com.edu.ism.ism.model.Book
import com.edu.ism.ism.model.Campus
import com.edu.ism.ism.model.CampusDetail
import com.edu.ism.ism.model.Event
import com.edu.ism.ism.model.Group
import com.edu.ism.ism.model.ISMContact
import com.edu.ism.ism.model.ISMStudendCouncil
import com.edu.ism.ism.model.ManualLink
import com.edu.ism.ism.model.PassportAndVisaProcedure
import com.edu.ism.ism.model.ScheduleItem
import com.edu.ism.ism.model.Semester
import com.edu.ism.ism.model.TaxiTicket
import com.edu.ism.ism.model.VideoLink
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ISMApiService {

    /**
     * Each text field is a RequestBody part sent under its key. The image part has no name here
     * because MultipartBody.Part carries its own name and filename. gpa is not a RequestBody, so
     * Retrofit turns it into a part body through the configured Gson converter; for example, 3.5
     * is sent as the JSON text 3.5. The Any result lets Gson decode the reply into generic maps
     * and lists.
     */
    @Multipart
    @POST("/api/v1/students/applicants")
    fun createApplicant(
        @Part("name") name: RequestBody,
        @Part("surname") surname: RequestBody,
        @Part("gender") gender: RequestBody,
        @Part("birthday") birthday: RequestBody,
        @Part("citizenship") citizenship: RequestBody,
        @Part("marital_status") marital_status: RequestBody,
        @Part("passport_number") passportNumber: RequestBody,
        @Part("issue_date") issueDate: RequestBody,
        @Part("address") address: RequestBody,
        @Part("expiry_date") expiryDate: RequestBody,
        @Part("mother") mother: RequestBody,
        @Part("father") father: RequestBody,
        @Part("address_of_parents") addressOfParents: RequestBody,
        @Part("contact_number") contactNumber: RequestBody,
        @Part("fin_support_statement") finSupportStatement: RequestBody,
        @Part("school_information") schoolInfo: RequestBody,
        @Part("school_name") schoolName: RequestBody,
        @Part("school_address") schoolAddress: RequestBody,
        @Part("completion_year") completionYear: RequestBody,
        @Part("academic_record") academicRecord: RequestBody,
        @Part("gpa") gpa: Double,
        @Part image: MultipartBody.Part
    ): Call<Any>


    /**
     * Booleans and Ints are sent as their string forms, e.g. "true" and "3".
     */
    @FormUrlEncoded
    @POST("/api/v1/students/letter")
    fun sendLetter(
        @Field("student_id") studentId: String,
        @Field("bona_fide") bonaFide: Boolean,
        @Field("admission_letter") admissionLetter: Boolean,
        @Field("additional") additional: String,
        @Field("name") name: String,
        @Field("date_of_birth") dateOfBirth: String,
        @Field("passport") passport: String,
        @Field("citizenship") citizenship: String,
        @Field("campus") campus: String,
        @Field("semester") semester: Int,
        @Field("group") group: Int
    ): Call<Any>


    @GET("/api/v1/core/videos/")
    fun getVideoLinks(): Call<List<VideoLink>>

    @GET("/api/v1/page/passport_and_visa")
    fun getPassportAndVisaProcedureInfo(): Call<List<PassportAndVisaProcedure>>

    @GET("/api/v1/page/about")
    fun getAboutUsInfo(): Call<List<AboutUsObj>>

    /**
     * Reads the page/campus path, which is a different path from page/contacts used by getContacts
     * and page/campuses used by getCampusesList.
     */
    @GET("/api/v1/page/campus")
    fun getISMContacts(): Call<List<ISMContact>>

    @GET("/api/v1/page/ism_student_council")
    fun getISMStudentCouncil(): Call<List<ISMStudendCouncil>>

    @GET("/api/v1/core/tickets/")
    fun getAirTickets(): Call<List<AirTicket>>

    @GET("/api/v1/core/taxi/")
    fun getTaxiTickets(): Call<List<TaxiTicket>>

    /**
     * The MutableList type lets callers add or remove items in the decoded list in place.
     */
    @GET("/api/v1/core/books/")
    fun getBooks(): Call<MutableList<Book>>

    @GET("/api/v1/students/semesters")
    fun getSemesterList(): Call<List<Semester>>

    @GET("/api/v1/students/group")
    fun getGroupList(): Call<List<Group>>

    /**
     * Both values go into the query string; for example, groupId "12" and semester "2" produce
     * /api/v1/students/schedule?groups=12&semester=2.
     */
    @GET("/api/v1/students/schedule")
    fun getSchedule(@Query("groups") groupId: String, @Query("semester") semester: String): Call<List<ScheduleItem>>

    @GET("/api/v1/core/events/")
    fun getEventsList(): Call<List<Event>>

    /**
     * Gson builds the ArrayList result type directly, so callers get a concrete, modifiable list.
     */
    @GET("/api/v1/core/manual")
    fun getManual(): Call<ArrayList<ManualLink>>

    @GET("/api/v1/page/campuses")
    fun getCampusesList(): Call<ArrayList<Campus>>

    /**
     * The id is appended as a query value, so 3 requests /api/v1/page/contacts?id=3.
     */
    @GET("/api/v1/page/contacts")
    fun getContacts(@Query("id") id : Int): Call<ArrayList<CampusDetail>>
}
