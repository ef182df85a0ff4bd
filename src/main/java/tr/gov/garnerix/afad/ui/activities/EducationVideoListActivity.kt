/*
 * Shows a fixed catalogue of titled education videos in a scrolling list and opens the video a
 * user taps in whichever app handles its web address. The catalogue lives in an in-memory list
 * built when the activity is created. onCreate inflates the layout, wires an adapter over that
 * list into the RecyclerView and makes the button close the screen. The adapter reports taps back
 * through onItemClick, which turns the reported position into a VIEW intent for that entry's URL.
 */
package tr.gov.garnerix.afad.ui.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import tr.gov.garnerix.afad.adapters.EducationVideoListAdapter
import tr.gov.garnerix.afad.databinding.ActivityEducationVideoListBinding
import tr.gov.garnerix.afad.models.EducationVideo
import tr.gov.garnerix.afad.utils.Listeners
import tr.gov.garnerix.afad.utils.RecyclerViewDivider

/**
 * Implements Listeners so the activity itself can be handed to the adapter as its click callback;
 * the only callback overridden here is onItemClick, which receives a row position rather than an
 * EducationVideo.
 */
class EducationVideoListActivity : AppCompatActivity(), Listeners {

    /**
     * View binding for the activity layout; it is lateinit, so any access before onCreate assigns
     * it throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityEducationVideoListBinding
    /**
     * Assigned in onCreate and kept as a field; nothing else in this class reads it after it is
     * attached to the RecyclerView.
     */
    private lateinit var educationVideoListAdapter: EducationVideoListAdapter
    /**
     * Holds 76 hard-coded entries, indexed 0 to 75, each pairing a display title with the URL
     * opened on tap. Order matters: onItemClick indexes this field directly with the position the
     * adapter reports, so the adapter must be built from this same list in this same order. For
     * example, tapping the third row gives position 2, which resolves to the general pre-disaster
     * preparation entry. Titles and URLs are not required to be unique, and some URLs carry a
     * fragment after the hash, which is passed on unchanged.
     */
    private var list: ArrayList<EducationVideo> = arrayListOf(
        EducationVideo("DEPREM SONRASI İLK 6 SAAT HAYATİ ÖNEMDEDİR!", "https://www.youtube.com/watch?v=xJ5tO8S2uzE"),
        EducationVideo("Tehlike, Risk, Zarar Görebilirlik, Kapasite, Afet Kavramları ve Çevremizdeki Tehlikeler", "https://www.hazirol.gov.tr/tr/video-mtp/#476ec94cc80cfed9c249ec9eef3dd0fc"),
        EducationVideo("Afet Öncesi Hazırlıklar Genel Bilgilendirme", "https://www.hazirol.gov.tr/tr/video-mtp/#33ab0f84bfb416b7837e4eb225c6a4ac"),
        EducationVideo("Afet ve Acil Durum Plan Hazırlığı", "https://www.hazirol.gov.tr/tr/video-mtp/#c1409d1e4adc27690754d01efaeb1b46"),
        EducationVideo("Afete Dirençli Yapılarda Yaşayın", "https://www.hazirol.gov.tr/tr/video-mtp/#813917c3d899fa4fcd65ded86477a9fc"),
        EducationVideo("Sigorta Yapın Yaşam Alanlarınız Güvence Altına Alın", "https://www.hazirol.gov.tr/tr/video-mtp/#5b2143c0a54bd4f768ba73d897681de5"),
        EducationVideo("Evinizin İçindeki Riskleri Belirleyin", "https://www.hazirol.gov.tr/tr/video-mtp/#759a3bc67bc01cc7366b18950b06932a"),
        EducationVideo("Tehlike Avı Yapın", "https://www.hazirol.gov.tr/tr/video-mtp/#dfc7e2695e0d538768b8fdab6a9b6e1b"),
        EducationVideo("Acil Durum Telefon Numaralarını Öğrenin", "https://www.hazirol.gov.tr/tr/video-mtp/#1d8aacf7cfb838731df6b10e886b4001"),
        EducationVideo("Bölge Dışı Bağlantı- Şehir içi Destek Kişisi Belirleyin", "https://www.hazirol.gov.tr/tr/video-mtp/#45a9847e8fe1488e89eec7b3195cf25d"),
        EducationVideo("Afet ve Acil Durum Bilgi Kartı Hazırlayın", "https://www.hazirol.gov.tr/tr/video-mtp/#2e6b16847f58915d958497a1339986c5"),
        EducationVideo("Afet ve Acil Durum Çantası", "https://www.hazirol.gov.tr/tr/video-mtp/#71d052ea8c8aab20f4d01889a457b067"),
        EducationVideo("Tahliye Öncesine Yönelik Hazırlıklarınızı Yapın", "https://www.hazirol.gov.tr/tr/video-mtp/#77f5955f2d068e36e81c1492574c1b82"),
        EducationVideo("Toplanma ve Barınma Alanları", "https://www.hazirol.gov.tr/tr/video-mtp/#dd580d5aaf4bcddd3e6bec70f72a580d"),
        EducationVideo("Deprem Sırası : ÇÖK KAPAN TUTUN", "https://www.hazirol.gov.tr/tr/video-mtp/#b3715349fb2f8c4baa53d8c11c09c09f"),
        EducationVideo("Deprem Sonrasında", "https://www.hazirol.gov.tr/tr/video-mtp/#0314c1aaeb840079953d4dda308332f2"),
        EducationVideo("Tsunamiden Korunmak İçin", "https://www.hazirol.gov.tr/tr/video-mtp/#51c42e832af7f9ce9fd55243d2e60d0a"),
        EducationVideo("Sel ve Taşkınlara Karşı Hazırlıklı Olun", "https://www.hazirol.gov.tr/tr/video-mtp/#7083fe4ea801e8295c31522d5c58e8b5"),
        EducationVideo("Sel ve Taşkın Sırasında", "https://www.hazirol.gov.tr/tr/video-mtp/#5e8a6abec66aee441d6629b603ea7e95"),
        EducationVideo("Sel ve Taşkın Sonrasında", "https://www.hazirol.gov.tr/tr/video-mtp/#10d983188c742d7a5389499fa5bc28ce"),
        EducationVideo("Heyelan Öncesinde", "https://www.hazirol.gov.tr/tr/video-mtp/#94aa86b3fbc9ceb742b9cc2a569a84c8"),
        EducationVideo("Heyelan Sırasında ", "https://www.hazirol.gov.tr/tr/video-mtp/#6c6f5e2151189d62f8ba9cda5a9d9347"),
        EducationVideo("Heyelan Sonrasında", "https://www.hazirol.gov.tr/tr/video-mtp/#ad8ab07218429c24ec337d0937e1b9b7"),
        EducationVideo("Çığ Öncesinde", "https://www.hazirol.gov.tr/tr/video-mtp/#5af70f4072b37a73a10f58be4db65836"),
        EducationVideo("Çığ Sonrasında", "https://www.hazirol.gov.tr/tr/video-mtp/#715b5d3ac1d777b52edf32c2d3971182"),
        EducationVideo("Planınızı Hazırlarken Yangın Risklerini Değerlendirin", "https://www.hazirol.gov.tr/tr/video-mtp/#6c738a2ce8d7f7f741da8f029e83a4d0"),
        EducationVideo("Yangın sırasında", "https://www.hazirol.gov.tr/tr/video-mtp/#287c428e1128a450302a22b4b5e61aa5"),
        EducationVideo("Yangın sonrasında", "https://www.hazirol.gov.tr/tr/video-mtp/#6b60568575fe57c66967345857e94d56"),
        EducationVideo("Afet Sonrası İlk Dakikalar", "https://www.hazirol.gov.tr/tr/video-mtp/#17cdea947ba1d352ad257b1aae3d7b74"),
        EducationVideo("Tahliye", "https://www.hazirol.gov.tr/tr/video-mtp/#b464f64901d8cbb2fa44792cf2bf965b"),
        EducationVideo("İlkyardım", "https://www.hazirol.gov.tr/tr/video-mtp/#2654dc791bbd161a2ee4eef95954cb70"),
        EducationVideo("Afet sonrası İyileştirme Çalışmaları", "https://www.hazirol.gov.tr/tr/video-mtp/#a41a9745189da50e74efccc29e2dbd09"),
        EducationVideo("Afet Farkındalık Eğitimi", "https://www.youtube.com/watch?v=mCPcrxO0VFI&t=1s"),
        EducationVideo("İş Yerleri için Afet Farkındalık Eğitimi", "https://www.youtube.com/watch?v=mCPcrxO0VFI&t=1s"),
        EducationVideo("Yangın Esnasında Yapılması Gerekenleri Biliyor Musunuz?", "https://www.youtube.com/watch?v=yQjUhzNMNe8&t=3s"),
        EducationVideo("Afet ve Acil Durumlarda İletişim", "https://www.youtube.com/watch?v=sYKky0L3zgk"),
        EducationVideo("Evinizde Tehlike Avı yaptınız mı?", "https://www.youtube.com/watch?v=hNnTUabRA_k&t=1s"),
        EducationVideo("Sel Tehlikesine Karşı Yapılabilecekler", "https://www.youtube.com/watch?v=jy2yf7a5A10"),
        EducationVideo("Bir deprem anında yapılması gerekenleri biliyor musunuz?", "https://www.youtube.com/watch?v=oZeI0X40EEY"),
        EducationVideo("Ela, Sıla, Ayda, Fatma ve İdil’e Kulak verelim...", "https://www.youtube.com/watch?v=rmut39xWSFI"),
        EducationVideo("Afet Farkındalık Eğitimi (İşaret Dili Anlatımı)", "https://www.youtube.com/watch?v=6R_5pxpfobM"),
        EducationVideo("İş Yerleri için Afet Farkındalık Eğitimi", "https://www.youtube.com/watch?v=05NZrBzU4OI"),
        EducationVideo("Deprem Olmadan, Biz Hazır Olalım", "https://www.youtube.com/watch?v=8ckk-o1QkWw"),
        EducationVideo("Afet Farkındalık Eğitimi", "https://www.youtube.com/watch?v=IPkQdDeW6Xg"),
        EducationVideo("Afet Risklerine Karşı Hep Birlikte!", "https://www.youtube.com/watch?v=RK-VDLtMY1o"),
        EducationVideo("Afeti Yaşayanlar Anlattı", "https://www.youtube.com/watch?v=fCTdag7kLRM"),
        EducationVideo("Deprem Sonrası İlk 6 Saatte Neler Yapılması Gerekir?", "https://www.youtube.com/watch?v=6e97auZHgcA"),
        EducationVideo("Deprem Sonrası İlk 6 Saatte Yapılması Gerekenler", "https://www.youtube.com/watch?v=ofulChtbdwg"),
        EducationVideo("Afetlere Hazırlanmak için Hemen Şimdi Yapabilecekleriniz", "https://www.youtube.com/watch?v=1tsfLpaRBwc"),
        EducationVideo("Afet ve Acil Durum Çantasında Neler Olmalı?", "https://www.youtube.com/watch?v=Zh44VzvgCHU"),
        EducationVideo("Aile Afet Planı Nasıl Olmalı?", "https://www.youtube.com/watch?v=D_tmhtdtEsU"),
        EducationVideo("Afet ve Acil Durum Toplanma Alanları", "https://www.youtube.com/watch?v=e_HQq9PTzao"),
        EducationVideo("Afet ve Acil Durum Toplanma Alanınızı Öğrenin", "https://www.youtube.com/watch?v=2r8PJOfk9Jw"),
        EducationVideo("Tehlike Avı Nasıl Yapılır?", "https://www.youtube.com/watch?v=i_oadPDlMMo"),
        EducationVideo("Deprem Öncesinde Yapılması Gerekenler", "https://www.youtube.com/watch?v=s2AmGG1QWqA"),
        EducationVideo("Sel Tehlikesi Öncesinde Ne Yapmalı?", "https://www.youtube.com/watch?v=ugeFucSptRw"),
        EducationVideo("Sel Tehlikesi Sırasında Ne Yapmalı?", "https://www.youtube.com/watch?v=Xv1JL9vjgLY"),
        EducationVideo("Sel Tehlikesi Sonrasında Ne Yapmalı?", "https://www.youtube.com/watch?v=Ma7eu5fFmuw"),
        EducationVideo("Araç Kullanırken Sele Yakalanırsanız Yapılması Gerekenler", "https://www.youtube.com/watch?v=qg4K1Ej1TVs"),
        EducationVideo("Heyelan Anında Yapmanız Gerekenler", "https://www.youtube.com/watch?v=OR7Vdsq_l5Y"),
        EducationVideo("Kum Fırtınası Sırasında Yapılması Gerekenler", "https://www.youtube.com/watch?v=hWYvaSXqBsc"),
        EducationVideo("Tropik Fırtına Öncesinde", "https://www.youtube.com/watch?v=3rSTtu1z4Yk"),
        EducationVideo("Yoğun Kar Yağışı Öncesinde Yapılacaklar", "https://www.youtube.com/watch?v=FCFg7r-kASk"),
        EducationVideo("Yoğun Kar Yağışı Sırasında Yapılacaklar", "https://www.youtube.com/watch?v=zPqxapv7X48"),
        EducationVideo("Buzlanma ve Don Olayından Korunmak", "https://www.youtube.com/watch?v=nGly99sRPJc"),
        EducationVideo("Buzlanma ve Don Olayına Karşı Alınacak Önlemler", "https://www.youtube.com/watch?v=-wDIH_ZuDeY"),
        EducationVideo("Araç Kullanırken Buzlanma ve Don Olayından Korunmak", "https://www.youtube.com/watch?v=fbuUGhc1gE0"),
        EducationVideo("Dışarı Çıkarken Buzlanma ve Don Olayından Korunmak", "https://www.youtube.com/watch?v=NKedBragEj0"),
        EducationVideo("AFAD Akreditasyon Sistemi neden kuruldu?", "https://www.youtube.com/watch?v=lu6is9hbL24"),
        EducationVideo("Afet Risk Azaltma Sistemi (ARAS) nedir? ", "https://www.youtube.com/watch?v=sOM-0nKCq6Q"),
        EducationVideo("Türkiye Afet Risklerinin Azaltılması Platformu nedir?", "https://www.youtube.com/watch?v=FGj2wSkOos4"),
        EducationVideo("Tatbikatlar nasıl gerçekleştiriliyor?", "https://www.youtube.com/watch?v=6N_FJeHB-Q8"),
        EducationVideo("Engelliler için Tahliye Planı Nasıl Olmalıdır?", "https://www.youtube.com/watch?v=j4n6fFUtUUM"),
        EducationVideo("Görme Engelliler için Deprem Anında Doğru Davranışlar", "https://www.youtube.com/watch?v=Bd6JOyDd9cY"),
        EducationVideo("İşitme Engelliler için Deprem Anında Doğru Davanışlar", "https://www.youtube.com/watch?v=j5Pygno1SBY")
    )

    /**
     * Builds the screen in a fixed order: inflate and set the layout, then configure the
     * RecyclerView, then hook up the close button.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before the layout is set so the AppCompat activity is fully initialised.
        super.onCreate(savedInstanceState)
        // Inflating through the generated binding gives typed access to recyclerView and button
        // without findViewById lookups.
        binding = ActivityEducationVideoListBinding.inflate(layoutInflater)
        // The binding's root view becomes the content; the views used below exist only after this
        // call.
        setContentView(binding.root)

        // The activity is passed in both the first and third argument positions; because it
        // implements Listeners, it can serve as the click receiver whose onItemClick is called
        // with a row position.
        educationVideoListAdapter = EducationVideoListAdapter(this, list, this)
        // A RecyclerView lays out no rows without a layout manager; a LinearLayoutManager built
        // with only a context stacks the rows vertically in list order.
        binding.recyclerView.layoutManager= LinearLayoutManager(this)
        // Attaching the adapter makes the RecyclerView ask it for the row count and bind each
        // visible row from the list.
        binding.recyclerView.adapter = educationVideoListAdapter
        // Sets DefaultItemAnimator so that rows animate if the adapter reports items added,
        // removed or changed.
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        // Adds a RecyclerViewDivider decoration built with this context and 0f; the effect of
        // those arguments is determined by that class.
        binding.recyclerView.addItemDecoration(RecyclerViewDivider(this, 0f))

        // The button's only action is to close this screen.
        binding.button.setOnClickListener {
            // finish ends this activity, so the user returns to whatever screen started it; no
            // result is set for the caller.
            finish()
        }
    }

    /**
     * Called with the position of the tapped row; that position is used as an index into list, so
     * it has to lie between 0 and 75 for the lookup to succeed.
     */
    override fun onItemClick(position: Int) {
        // Parses the entry's URL string into a Uri and starts an ACTION_VIEW intent with no
        // category or package set, so Android chooses the handling app from the URL itself. The
        // YouTube links may therefore open in a video app while the other links open in a browser.
        // Nothing else about the entry is sent, and no result comes back to this activity.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(list[position].url)))
    }


}
