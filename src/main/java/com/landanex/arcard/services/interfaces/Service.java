/*
 * Declares the backend endpoints as a Retrofit interface. ApiClientFactory.Build creates its
 * implementation. Every method returns a Call that sends nothing until execute or enqueue, often
 * with an ApiCallback. Each @Body object is written as JSON, and each reply is parsed into the
 * declared model by the Gson converter.
 */
package com.landanex.arcard.services.interfaces;

import com.landanex.arcard.data.models.AddResponseModel;
import com.landanex.arcard.data.models.AdviceResponseModel;
import com.landanex.arcard.data.models.AllsResponseModel;
import com.landanex.arcard.data.models.CheckCodeResponseModel;
import com.landanex.arcard.data.models.CodeResponseModel;
import com.landanex.arcard.data.models.CollectModel;
import com.landanex.arcard.data.models.CollectionsResponseModel;
import com.landanex.arcard.data.models.CompanyListsModel;
import com.landanex.arcard.data.models.CompanysModel;
import com.landanex.arcard.data.models.CountryListResponseModel;
import com.landanex.arcard.data.models.FollowCompanyResponseModel;
import com.landanex.arcard.data.models.ForgotPasswordResponseModel;
import com.landanex.arcard.data.models.HomeListResponseModel;
import com.landanex.arcard.data.models.ISRegisterResponseModel;
import com.landanex.arcard.data.models.ImageCodeResponseModel;
import com.landanex.arcard.data.models.ImportTelResponseModel;
import com.landanex.arcard.data.models.InfoResponseModel;
import com.landanex.arcard.data.models.MyInfosResponseModel;
import com.landanex.arcard.data.models.OCRResponseModel;
import com.landanex.arcard.data.models.PersonalListsResponseModel;
import com.landanex.arcard.data.models.PersonsResponseModel;
import com.landanex.arcard.data.models.ProductDetailResponseModel;
import com.landanex.arcard.data.models.ProductsListModel;
import com.landanex.arcard.data.models.RCResponseModel;
import com.landanex.arcard.data.models.RecommendItemsModel;
import com.landanex.arcard.data.models.RecommendTagsModel;
import com.landanex.arcard.data.models.RecommendsResponseModel;
import com.landanex.arcard.data.models.SearchsResponseModel;
import com.landanex.arcard.data.models.ShowsListModel;
import com.landanex.arcard.data.models.TokenResponseModel;
import com.landanex.arcard.data.models.UpLoadResponseModel;
import com.landanex.arcard.data.models.VersionResponseModel;
import com.landanex.arcard.data.models.VisitorsResponseModel;
import com.landanex.arcard.data.models.request.AddRequestModel;
import com.landanex.arcard.data.models.request.AdviceRequestModel;
import com.landanex.arcard.data.models.request.CheckCodeRequestModel;
import com.landanex.arcard.data.models.request.CodeRequestModel;
import com.landanex.arcard.data.models.request.DeleteCollectRequestModel;
import com.landanex.arcard.data.models.request.EmailRegisterRequestModel;
import com.landanex.arcard.data.models.request.ForgotPasswordRequestModel;
import com.landanex.arcard.data.models.request.ISRegisterRequestModel;
import com.landanex.arcard.data.models.request.ImageCodeRequestModel;
import com.landanex.arcard.data.models.request.ImportTelRequestModel;
import com.landanex.arcard.data.models.request.LocationRequestModel;
import com.landanex.arcard.data.models.request.MyInfoRequestModel;
import com.landanex.arcard.data.models.request.RCRequestModel;
import com.landanex.arcard.data.models.request.SendEmailCodeRequestModel;
import com.landanex.arcard.data.models.request.TokenRequestModel;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The app's backend API. Paths are relative to ApiClientFactory.BASE_URL.
 */
public interface Service {

    // auth & codes
    @POST("api/getCode")
    Call<CodeResponseModel> getCode(@Body CodeRequestModel body);

    @POST("api/getImageCode")
    Call<ImageCodeResponseModel> getImageCode(@Body ImageCodeRequestModel body);

    @POST("api/checkCode")
    Call<CheckCodeResponseModel> checkCode(@Body CheckCodeRequestModel body);

    @POST("api/sendEmailCode")
    Call<CodeResponseModel> sendEmailCode(@Body SendEmailCodeRequestModel body);

    @POST("api/isRegister")
    Call<ISRegisterResponseModel> isRegister(@Body ISRegisterRequestModel body);

    @POST("api/forgotPassword")
    Call<ForgotPasswordResponseModel> forgotPassword(@Body ForgotPasswordRequestModel body);

    /**
     * register, getToken and bind all return TokenResponseModel, so one success handler can read
     * any of the three.
     */
    @POST("api/register")
    Call<TokenResponseModel> register(@Body EmailRegisterRequestModel body);

    @POST("api/getToken")
    Call<TokenResponseModel> getToken(@Body TokenRequestModel body);

    /**
     * Same request model as getToken, sent to a different path.
     */
    @POST("api/bind")
    Call<TokenResponseModel> bind(@Body TokenRequestModel body);

    // user / card
    @GET("api/getInfo")
    Call<InfoResponseModel> getInfo();

    @GET("api/getMyInfo")
    Call<MyInfosResponseModel> getMyInfo();

    /**
     * Returns the same model type as getMyInfo.
     */
    @POST("api/saveInfo")
    Call<MyInfosResponseModel> saveInfo(@Body MyInfoRequestModel body);

    @Multipart
    @POST("api/uploadImage")
    Call<UpLoadResponseModel> uploadImage(@Part MultipartBody.Part file);

    @Multipart
    @POST("api/getOCR")
    Call<OCRResponseModel> getOCR(@Part MultipartBody.Part file);

    @POST("api/getRCToken")
    Call<RCResponseModel> getRCToken(@Body RCRequestModel body);

    @GET("api/getVersion")
    Call<VersionResponseModel> getVersion(@Query("platform") String platform, @Query("version") String version);

    // home / recommend / search
    @GET("api/getHomeV2")
    Call<HomeListResponseModel> getHomeV2();

    @GET("api/getTags/{moduleId}")
    Call<RecommendTagsModel> getTags(@Path("moduleId") String moduleId);

    @GET("api/getItems/{tagId}")
    Call<RecommendItemsModel> getItems(@Path("tagId") String tagId);

    /**
     * The search text is URL-encoded as the q parameter; an empty string is still sent as "q=".
     */
    @GET("api/getSearch")
    Call<SearchsResponseModel> getSearch(@Query("q") String q);

    @GET("api/getRecommend")
    Call<RecommendsResponseModel> getRecommend();

    // cards
    @GET("api/getPerson/{cardId}")
    Call<PersonsResponseModel> getPerson(@Path("cardId") String cardId);

    /**
     * followCard, cancelFollowCard, followCompany, cancelFollowCompany and saveCard share
     * FollowCompanyResponseModel.
     */
    @POST("api/followCard/{cardId}")
    Call<FollowCompanyResponseModel> followCard(@Path("cardId") String cardId);

    /**
     * An HTTP DELETE with only the id in the path; no body is sent.
     */
    @DELETE("api/cancelFollowCard/{cardId}")
    Call<FollowCompanyResponseModel> cancelFollowCard(@Path("cardId") String cardId);

    @GET("api/getUserCard")
    Call<PersonalListsResponseModel> getUserCard();

    /**
     * Uses the same AddRequestModel as saveCard.
     */
    @POST("api/addUser")
    Call<AddResponseModel> addUser(@Body AddRequestModel body);

    /**
     * PUT with the card id in the path and the edited fields in the JSON body.
     */
    @PUT("api/saveCard/{cardId}")
    Call<FollowCompanyResponseModel> saveCard(@Path("cardId") String cardId, @Body AddRequestModel body);

    @POST("api/importTel")
    Call<ImportTelResponseModel> importTel(@Body ImportTelRequestModel body);

    @GET("api/getVisitor")
    Call<VisitorsResponseModel> getVisitor();

    // companies
    @GET("api/getCompany/{id}")
    Call<CompanysModel> getCompany(@Path("id") String companyId);

    @POST("api/followCompany/{id}")
    Call<FollowCompanyResponseModel> followCompany(@Path("id") String companyId);

    @DELETE("api/cancelFollowCompany/{id}")
    Call<FollowCompanyResponseModel> cancelFollowCompany(@Path("id") String companyId);

    @GET("api/getCompanyList")
    Call<CompanyListsModel> getCompanyList();

    /**
     * Its reply type comes from a different model package than the other endpoints.
     */
    @GET("api/getCompanyInfo/{id}")
    Call<com.landanex.arcard.model.ResponseModel.CompanyInfoResponseModel> getCompanyInfo(@Path("id") String companyId);

    // products
    @GET("api/getShows/{companyId}")
    Call<ShowsListModel> getShows(@Path("companyId") String companyId);

    /**
     * Both ids go in the query string; a null one is omitted, e.g. a null showId gives only
     * "companyId=" and its value.
     */
    @GET("api/getProduct")
    Call<ProductsListModel> getProduct(@Query("companyId") String companyId, @Query("showId") String showId);

    @GET("api/getProductDetail/{id}")
    Call<ProductDetailResponseModel> getProductDetail(@Path("id") String productId);

    @GET("api/getAll/{id}")
    Call<AllsResponseModel> getAll(@Path("id") String id);

    // favourites
    @GET("api/isCollect/{productId}")
    Call<CollectModel> isCollect(@Path("productId") String productId);

    /**
     * addCollect and deleteCollect pair POST and DELETE on one product id and both return
     * CollectModel.
     */
    @POST("api/addCollect/{productId}")
    Call<CollectModel> addCollect(@Path("productId") String productId);

    @DELETE("api/deleteCollect/{productId}")
    Call<CollectModel> deleteCollect(@Path("productId") String productId);

    /**
     * Typed as Object, so Gson yields generic maps, lists, strings, numbers or booleans instead of
     * a model.
     */
    @POST("api/deleteCollects")
    Call<Object> deleteCollects(@Body DeleteCollectRequestModel body);

    /**
     * Takes no parameters; what it returns depends only on the request headers.
     */
    @GET("api/getCollection")
    Call<CollectionsResponseModel> getCollection();

    // regions
    @GET("api/getCountryList")
    Call<CountryListResponseModel> getCountryList(@Query("parentId") String parentId);

    /**
     * Returns the same model as getCountryList; the query is sent in a JSON body here rather than
     * as parentId.
     */
    @POST("api/getLocation")
    Call<CountryListResponseModel> getLocation(@Body LocationRequestModel body);

    // feedback
    @POST("api/commitAdvice")
    Call<AdviceResponseModel> commitAdvice(@Body AdviceRequestModel body);
}
