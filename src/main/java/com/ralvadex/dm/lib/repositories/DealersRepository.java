/*
 * Declares the dealer data operations. These are service and dealer lists, dealer ids for a
 * test-drive car, full dealer details, employees page by page from an offset, and departments. It
 * also covers adding and removing a dealer as a favorite. Reads return streams, and favorite
 * changes return completables.
 */
package com.ralvadex.dm.lib.repositories;

import com.ralvadex.dm.lib.domain.Dealer;
import com.ralvadex.dm.lib.domain.Department;
import com.ralvadex.dm.lib.domain.Employee;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.domain.dealers.SearchInfo;
import com.ralvadex.dm.lib.domain.network.DealerService;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;

public interface DealersRepository {

    Observable<List<DealerService>> getDealerServices();

    Observable<List<DealerShort>> getDealers(SearchInfo searchInfo);

    Observable<List<DealerShort>> getDealers();

    Observable<List<String>> getDealerIdsByTestDriveCarId(String carId);

    Observable<Dealer> getFullDealer(String dealerId);

    Observable<List<Employee>> getDealerEmployees(String dealerId, int offset);

    Observable<List<Department>> getDealerDepartments(String dealerId);

    Completable makeFavorite(String dealerId);

    Completable deleteFavorite(String dealerId);
}
